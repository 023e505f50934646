/*
 * Holds one public string constant, usable as an intent extra key.
 */
package com.obvetor.kindergarten.common.support.video;

public class CommonIntentExtra {

    public static final String EXTRA_MEDIA_OBJECT = "extra_media_object";
}
