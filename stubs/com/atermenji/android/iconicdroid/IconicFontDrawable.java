/*
 * A stand-in for the iconicdroid library's IconicFontDrawable, which no registry serves. The app
 * only declares a field of this type and never builds one, so it has no members.
 */
package com.atermenji.android.iconicdroid;

public class IconicFontDrawable {
}
