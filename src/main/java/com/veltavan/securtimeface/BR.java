// Written by hand in place of the data-binding compiler's output (the build runs no annotation processors).
package com.veltavan.securtimeface;

/**
 * Ids of the bindable variables. viewmodel is the variable of the three data-binding layouts.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewmodel = 1;
}
