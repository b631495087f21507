/*
 * Callback for a tap on one letter of the alphabet strip.
 */
package com.cyrivex.interfaces;

public interface OnAlphabetClickListener {
    void onAlphabetClick(String letter);
}
