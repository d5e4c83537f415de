/*
 * Subclasses FileProvider without adding members, so it inherits all of its behavior.
 */
package com.dormenex.doctorside;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
