/* Stand-in for the live-class and recordings SDK (no registry serves it): a payment request. */
package com.gensee.entity;

public class PayInfo {
}
