/*
 * Turns layout resource ids into data-binding classes for four KYC screens. getDataBinder looks
 * the layout up in layoutIds, checks the root view's tag against the expected "layout/..._0"
 * string, and builds the matching binding. getLayoutId goes the other way, from tag to layout id
 * through tagLayoutIds. The two tables and the switch must stay in step: a new layout needs an
 * entry in each.
 */
package in.torvenor.sdk.kyc;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import in.torvenor.sdk.R;

import databinding.AadhaarScreenBindingImpl;
import databinding.OfflineKycFragmentBinding;
import databinding.OtpScreenBindingImpl;
import databinding.ShareCodeScreenBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps each layout resource id to a local index from 1 to 4 that the switch below uses;
   * SparseIntArray.get returns 0 for any id not put here.
   */
  private static final SparseIntArray layoutIds;

  static {
    layoutIds = new SparseIntArray(4);
    layoutIds.put(R.layout.aadhaar_screen, 1);
    layoutIds.put(R.layout.offline_kyc_fragment, 2);
    layoutIds.put(R.layout.otp_screen, 3);
    layoutIds.put(R.layout.share_code_screen, 4);
  }

  private static final HashMap<String, Integer> tagLayoutIds = new HashMap<String, Integer>(4);

  static {
    tagLayoutIds.put("layout/aadhaar_screen_0", R.layout.aadhaar_screen);
    tagLayoutIds.put("layout/offline_kyc_fragment_0", R.layout.offline_kyc_fragment);
    tagLayoutIds.put("layout/otp_screen_0", R.layout.otp_screen);
    tagLayoutIds.put("layout/share_code_screen_0", R.layout.share_code_screen);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters mapper is returned so that layouts not listed here can still be resolved
    // by that mapper.
    ArrayList<DataBinderMapper> arrayList = new ArrayList<DataBinderMapper>(1);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return arrayList;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // A layout outside these four gives 0, skips the switch and ends in the null return, so
    // another mapper can bind it.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal this string exactly; any other tag throws instead of returning
          // null.
          if ("layout/aadhaar_screen_0".equals(tag)) {
            return new AadhaarScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for aadhaar_screen is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/offline_kyc_fragment_0".equals(tag)) {
            return new OfflineKycFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for offline_kyc_fragment is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/otp_screen_0".equals(tag)) {
            return new OtpScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for otp_screen is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/share_code_screen_0".equals(tag)) {
            return new ShareCodeScreenBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for share_code_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Only layouts with a <merge> root bind several root views; none of these has one.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // DataBindingUtil.bind(View) reads the layout from the root's tag; 0 means not ours.
    Integer layoutId = tag == null ? null : tagLayoutIds.get(tag);
    // The null check avoids unboxing a missing entry, so unknown or null tags give 0.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only these two ids are known here; any other id gives null.
    switch (id) {
      case BR._all: return "_all";
      case BR.viewModel: return "viewModel";
      default: return null;
    }
  }
}
