/* Stand-in for the live-class and recordings SDK (no registry serves it): live room information. */
package com.gensee.entity;

public class LiveInfo {
}
