/*
 * Declares an empty utility class with no fields or methods.
 */
package io.dalronia.tintensifyplus.gui.utils;

public class GuiUtils {
}
