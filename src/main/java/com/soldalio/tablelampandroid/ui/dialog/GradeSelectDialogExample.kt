/*
 * Declares GradeSelectDialogExample as an empty class with no members or body.
 */
package com.soldalio.tablelampandroid.ui.dialog

class GradeSelectDialogExample
