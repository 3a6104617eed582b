/*
 * Declares a marker annotation with no members and default retention.
 */
package com.privetia.listenhigh.query;

public @interface QDTCProtect {
}
