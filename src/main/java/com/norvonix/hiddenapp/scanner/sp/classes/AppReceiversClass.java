/*
 * Holds one receiver's name and exported flag as strings, both empty by default.
 */
package com.norvonix.hiddenapp.scanner.sp.classes;

public class AppReceiversClass {
    public String receiver_name = "";
    public String is_exported = "";
}
