/* Stand-in for the live-class and recordings SDK (no registry serves it): a reward. */
package com.gensee.entity;

public class RewardResult {
}
