package com.soldalio.tablelampandroid;

/**
 * Binding variable ids of this module; id 0, _all, stands for every variable at once.
 */
public class BR {
  public static final int _all = 0;

  public static final int View = 1;

  public static final int device = 2;

  public static final int deviceItem = 3;

  public static final int file = 4;

  public static final int isSelected = 5;

  public static final int title = 6;

  public static final int viewModel = 7;

  public static final int viewmodel = 8;
}
