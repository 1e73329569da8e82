/*
 * Static integer ids for data-binding variable names, one constant per name, numbered from 0 in
 * alphabetical order of the names.
 */
package com.soldalio.cloudspace;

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
