// Written by hand in place of the data-binding compiler's output (the build runs no annotation processors).
package com.veltavan.securtimeface;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.veltavan.securtimeface.databinding.LoginFragmentBindingImpl;
import com.veltavan.securtimeface.databinding.OrganizationFragmentBindingImpl;
import com.veltavan.securtimeface.databinding.RegisterFragmentBindingImpl;

import java.util.HashMap;

/**
 * Maps the three data-binding layouts to their bindings. A view is accepted only when its root
 * tag is the processed layout's "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes for the three layouts start at 1 because SparseIntArray.get returns 0 for a key it
   * lacks, and getDataBinder reads 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_LOGINFRAGMENT = 1;

  private static final int LAYOUT_ORGANIZATIONFRAGMENT = 2;

  private static final int LAYOUT_REGISTERFRAGMENT = 3;

  /**
   * Maps each R.layout id to its local code. The static block below fills it once, when the class
   * is loaded.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.veltavan.securtimeface.R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.veltavan.securtimeface.R.layout.organization_fragment, LAYOUT_ORGANIZATIONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.veltavan.securtimeface.R.layout.register_fragment, LAYOUT_REGISTERFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For any layout id outside the three, this is 0, so the method skips the switch and returns
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout this mapper knows must carry its root tag, so a null tag throws before any
      // binding is built.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LOGINFRAGMENT: {
          // equals is called on the constant, so the check on the Object tag cannot throw a
          // NullPointerException. Any other tag, even one naming another of the three layouts,
          // throws below.
          if ("layout/login_fragment_0".equals(tag)) {
            return new LoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ORGANIZATIONFRAGMENT: {
          if ("layout/organization_fragment_0".equals(tag)) {
            return new OrganizationFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for organization_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_REGISTERFRAGMENT: {
          if ("layout/register_fragment_0".equals(tag)) {
            return new RegisterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layout ids. The switch needs no default because the lookup holds
    // only the three codes.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root, so there is never more than one root view to bind.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The reverse of the tag check above: "layout/login_fragment_0" gives R.layout.login_fragment,
    // and any other string gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 or 1, the two BR constants.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Held in a nested class so the table is built only when it is first read, at class
   * initialisation.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/login_fragment_0", com.veltavan.securtimeface.R.layout.login_fragment);
      sKeys.put("layout/organization_fragment_0", com.veltavan.securtimeface.R.layout.organization_fragment);
      sKeys.put("layout/register_fragment_0", com.veltavan.securtimeface.R.layout.register_fragment);
    }
  }
}
