package robot.com.pdfreader;

/** Application resource IDs */
public final class R {

    /** string resources IDs */
    public final static class string {

        /** The application's name string ID */
        public final static int app_name = 0x7f06005f;
    }

    /** layout resources IDs */
    public final static class layout {

        /** Custom view basic layout */
        public final static int pdfreader_custom_layout = 0x7f040051;

        /** The view layout */
        public final static int pdfreader_view_layout = 0x7f040052;
    }

    /** identifier resources IDs */
    public final static class id {

        /** The PDF view ID */
        public final static int pdfView = 0x7f0b0128;

        /** The header view ID */
        public final static int headerView = 0x7f0b0129;

        /** The progress PDF loading view ID */
        public final static int loadProgress = 0x7f0b012c;

        /** The page slider view ID */
        public final static int pageSlider = 0x7f0b0040;

        /** The page text view in the footer ID */
        public final static int pageText = 0x7f0b012b;

        /** The footer view ID */
        public final static int footerView = 0x7f0b012a;        
    }

    /** drawable resources IDs */
    public static final class drawable {
        
        /** The background image ID */
        public final static int pdfreader_back = 0x7f0200ab;

        /** The slider selector ID */
        public final static int pdfreader_seekbar_slider_selector = 0x7f0200b1;

        /** The slider progress bar ID */
        public final static int pdfreader_seekbar_style = 0x7f0200b2;

        /** The slider drawable ID */
        public final static int pdfreader_slider = 0x7f0200b3;

        /** The slider image drawable ID */
        public final static int pdfreader_slider_img = 0x7f0200b4;
    }

    /** style resources IDs */
    public static final class style {

        /** The application's theme ID */
        public final static int pdfreaderTheme = 0x7f090012;
    }
}
