/*
 * Names library sections as text; getValue gives the constant's name, here "DC".
 */
package com.branevel;

enum SDKSection {
    DC;

    String getValue() {
        return name();
    }
}
