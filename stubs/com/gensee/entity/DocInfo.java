/* Stand-in for the live-class and recordings SDK (no registry serves it): a document of a recording. */
package com.gensee.entity;

public class DocInfo {
}
