/*
 * Stand-in for the TopOn (anythink) ad SDK, which no registry serves: it has no ads to give, so
 * every load ends in "no ad".
 */
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
