/*
 * Declares an empty public class with no fields or methods.
 */
package com.bridalin.streetsnap.ui.activity.music;

public class HomeReceiver {
}
