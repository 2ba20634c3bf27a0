/*
 * Bundles three public, mutable strings that are set together by the constructor and read
 * directly.
 */
package com.cylanix.cylanix;

public class HomeModel {
    public String cv_label1,cv_label2,first_load_cards;
    /**
     * Stores each argument as given, with no checks, so null or empty strings are kept as they
     * are.
     */
    public HomeModel(String cv_label1, String cv_label2, String first_load_cards) {
        this.cv_label1 = cv_label1;
        this.cv_label2 = cv_label2;
        this.first_load_cards = first_load_cards;
    }

}
