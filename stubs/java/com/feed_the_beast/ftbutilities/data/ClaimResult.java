// Stand-in for FTB Utilities (a mod that cannot be had here): the answer to a claim.
package com.feed_the_beast.ftbutilities.data;

public enum ClaimResult {
    SUCCESS, ALREADY_CLAIMED, BLOCKED, NO_TEAM
}
