/* Stand-in for the live-class and recordings SDK (no registry serves it): a data centre. */
package com.gensee.entity;

public class PingEntity {
}
