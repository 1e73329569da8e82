/*
 * Maps Android layout resources to data-binding objects and back, and translates binding field ids
 * to their names. A static table first turns an `R.layout` id into a dense internal number from 1
 * to 47. `getDataBinder` switches on that number and checks the root view's tag before it builds
 * the matching `*BindingImpl`. `getLayoutId` runs the reverse path, from a tag string to the
 * resource id, through a second table. `convertBrIdToString` reads a third table.
 * `collectDependencies` hands back the mappers of four other modules, so layouts that are not
 * listed here can be served by them.
 */
package com.soldalio.tablelampandroid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soldalio.tablelampandroid.databinding.ActivityAboutBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityAccountSecurityBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityAppPermissionsBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityChatPadMutiPicBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityChatPadMutiPicBySocketBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityChatPhoneMutiPicBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityChatPhoneMutiPicBySocketBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityCodeBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityCustomCameraBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityFeedBackBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityFeedResultBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityFindBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityFindDetailBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityGuideBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityHomeBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityImageCropBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityLoginBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityLoginPadBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityLoginPadBindingLandImpl;
import com.soldalio.tablelampandroid.databinding.ActivityMainBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityMainPadBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityMinorPrivacyPolicyBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityMobileNumberBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityModeSwitchBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityMyInfoBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityNormalSnapshotCropBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityPrivacyAgreementBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivitySchoolBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivitySetBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivitySplashBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityThirdPartyInfoBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityUpdateUsernameBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityUserAgreementBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityUserProfileBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityVideoVlcBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityVideovlcDemoBindingImpl;
import com.soldalio.tablelampandroid.databinding.ActivityWebBindingImpl;
import com.soldalio.tablelampandroid.databinding.AppFragmentListBindingImpl;
import com.soldalio.tablelampandroid.databinding.DialogAiSelectionBindingImpl;
import com.soldalio.tablelampandroid.databinding.DialogDeviceSelectionBindingImpl;
import com.soldalio.tablelampandroid.databinding.FragmentRecordDataBindingImpl;
import com.soldalio.tablelampandroid.databinding.ItemAiSelectionBindingImpl;
import com.soldalio.tablelampandroid.databinding.ItemDeviceSelectionBindingImpl;
import com.soldalio.tablelampandroid.databinding.ItemGuidePageBindingImpl;
import com.soldalio.tablelampandroid.databinding.LayoutNullTitleBarBindingImpl;
import com.soldalio.tablelampandroid.databinding.LayoutTitleBarAiBindingImpl;
import com.soldalio.tablelampandroid.databinding.LayoutTitleBarBindingImpl;
import com.soldalio.tablelampandroid.databinding.LayoutWebTitleBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and is filled once by class initializers, so every instance answers the same
 * way. The public methods only read the three lookup tables. Adding a layout means keeping four
 * places in step: a new constant, a put into `INTERNAL_LAYOUT_ID_LOOKUP`, a case in
 * `getDataBinder`, and tag entries in `InnerLayoutIdLookup`.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The internal layout numbers start at 1 and run without gaps up to 47. Zero is left free on
   * purpose, because `SparseIntArray.get` returns 0 for a missing key, and `getDataBinder` reads 0
   * as "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTSECURITY = 2;

  private static final int LAYOUT_ACTIVITYAPPPERMISSIONS = 3;

  private static final int LAYOUT_ACTIVITYCHATPADMUTIPIC = 4;

  private static final int LAYOUT_ACTIVITYCHATPADMUTIPICBYSOCKET = 5;

  private static final int LAYOUT_ACTIVITYCHATPHONEMUTIPIC = 6;

  private static final int LAYOUT_ACTIVITYCHATPHONEMUTIPICBYSOCKET = 7;

  private static final int LAYOUT_ACTIVITYCODE = 8;

  private static final int LAYOUT_ACTIVITYCUSTOMCAMERA = 9;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 10;

  private static final int LAYOUT_ACTIVITYFEEDRESULT = 11;

  private static final int LAYOUT_ACTIVITYFIND = 12;

  private static final int LAYOUT_ACTIVITYFINDDETAIL = 13;

  private static final int LAYOUT_ACTIVITYGUIDE = 14;

  private static final int LAYOUT_ACTIVITYHOME = 15;

  private static final int LAYOUT_ACTIVITYIMAGECROP = 16;

  private static final int LAYOUT_ACTIVITYLOGIN = 17;

  /**
   * One internal number covers both the portrait and the landscape variant of activity_login_pad.
   * The switch in `getDataBinder` tells the two apart by tag, not by number.
   */
  private static final int LAYOUT_ACTIVITYLOGINPAD = 18;

  private static final int LAYOUT_ACTIVITYMAIN = 19;

  private static final int LAYOUT_ACTIVITYMAINPAD = 20;

  private static final int LAYOUT_ACTIVITYMINORPRIVACYPOLICY = 21;

  private static final int LAYOUT_ACTIVITYMOBILENUMBER = 22;

  private static final int LAYOUT_ACTIVITYMODESWITCH = 23;

  private static final int LAYOUT_ACTIVITYMYINFO = 24;

  private static final int LAYOUT_ACTIVITYNORMALSNAPSHOTCROP = 25;

  private static final int LAYOUT_ACTIVITYPRIVACYAGREEMENT = 26;

  private static final int LAYOUT_ACTIVITYSCHOOL = 27;

  private static final int LAYOUT_ACTIVITYSET = 28;

  private static final int LAYOUT_ACTIVITYSPLASH = 29;

  private static final int LAYOUT_ACTIVITYTHIRDPARTYINFO = 30;

  private static final int LAYOUT_ACTIVITYUPDATEUSERNAME = 31;

  private static final int LAYOUT_ACTIVITYUSERAGREEMENT = 32;

  private static final int LAYOUT_ACTIVITYUSERPROFILE = 33;

  private static final int LAYOUT_ACTIVITYVIDEOVLC = 34;

  private static final int LAYOUT_ACTIVITYVIDEOVLCDEMO = 35;

  private static final int LAYOUT_ACTIVITYWEB = 36;

  /**
   * Numbers from 37 on belong to fragment, dialog, list-item and shared title-bar layouts, not to
   * activities. They are still looked up through the same table and switch.
   */
  private static final int LAYOUT_APPFRAGMENTLIST = 37;

  private static final int LAYOUT_DIALOGAISELECTION = 38;

  private static final int LAYOUT_DIALOGDEVICESELECTION = 39;

  private static final int LAYOUT_FRAGMENTRECORDDATA = 40;

  private static final int LAYOUT_ITEMAISELECTION = 41;

  private static final int LAYOUT_ITEMDEVICESELECTION = 42;

  private static final int LAYOUT_ITEMGUIDEPAGE = 43;

  private static final int LAYOUT_LAYOUTNULLTITLEBAR = 44;

  private static final int LAYOUT_LAYOUTTITLEBAR = 45;

  private static final int LAYOUT_LAYOUTTITLEBARAI = 46;

  /**
   * This highest number, 47, equals the initial capacity given to `INTERNAL_LAYOUT_ID_LOOKUP`, so
   * the table holds every layout without growing.
   */
  private static final int LAYOUT_LAYOUTWEBTITLEBAR = 47;

  /**
   * Keys are the resource ids from `R.layout` and values are the constants above. A lookup of an
   * id not present yields 0, which is the only value the code treats as unknown.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(47);

  static {
    // Each layout resource is put exactly once, even when it has several tagged variants. The
    // variant is decided later, in the switch, from the view tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_security, LAYOUT_ACTIVITYACCOUNTSECURITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_permissions, LAYOUT_ACTIVITYAPPPERMISSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_pad_muti_pic, LAYOUT_ACTIVITYCHATPADMUTIPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_pad_muti_pic_by_socket, LAYOUT_ACTIVITYCHATPADMUTIPICBYSOCKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_phone_muti_pic, LAYOUT_ACTIVITYCHATPHONEMUTIPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_phone_muti_pic_by_socket, LAYOUT_ACTIVITYCHATPHONEMUTIPICBYSOCKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_code, LAYOUT_ACTIVITYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_custom_camera, LAYOUT_ACTIVITYCUSTOMCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_back, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feed_result, LAYOUT_ACTIVITYFEEDRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find, LAYOUT_ACTIVITYFIND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_find_detail, LAYOUT_ACTIVITYFINDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_image_crop, LAYOUT_ACTIVITYIMAGECROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    // Only one put is needed for activity_login_pad, although `InnerLayoutIdLookup` lists two tags
    // for it. Both variants share one resource id and differ only in their tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_pad, LAYOUT_ACTIVITYLOGINPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_pad, LAYOUT_ACTIVITYMAINPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_minor_privacy_policy, LAYOUT_ACTIVITYMINORPRIVACYPOLICY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_number, LAYOUT_ACTIVITYMOBILENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mode_switch, LAYOUT_ACTIVITYMODESWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_info, LAYOUT_ACTIVITYMYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_normal_snapshot_crop, LAYOUT_ACTIVITYNORMALSNAPSHOTCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_privacy_agreement, LAYOUT_ACTIVITYPRIVACYAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_school, LAYOUT_ACTIVITYSCHOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set, LAYOUT_ACTIVITYSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_third_party_info, LAYOUT_ACTIVITYTHIRDPARTYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_username, LAYOUT_ACTIVITYUPDATEUSERNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_agreement, LAYOUT_ACTIVITYUSERAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_profile, LAYOUT_ACTIVITYUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_vlc, LAYOUT_ACTIVITYVIDEOVLC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_videovlc_demo, LAYOUT_ACTIVITYVIDEOVLCDEMO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.app_fragment_list, LAYOUT_APPFRAGMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_ai_selection, LAYOUT_DIALOGAISELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_device_selection, LAYOUT_DIALOGDEVICESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record_data, LAYOUT_FRAGMENTRECORDDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_ai_selection, LAYOUT_ITEMAISELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_device_selection, LAYOUT_ITEMDEVICESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_guide_page, LAYOUT_ITEMGUIDEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_null_title_bar, LAYOUT_LAYOUTNULLTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_title_bar, LAYOUT_LAYOUTTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_title_bar_ai, LAYOUT_LAYOUTTITLEBARAI);
    // After this block the table holds 47 pairs. Any `R.layout` id missing from it makes
    // `getDataBinder` return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_web_title_bar, LAYOUT_LAYOUTWEBTITLEBAR);
  }

  /**
   * Builds the binding for one inflated root view. It translates `layoutId` to an internal number,
   * checks that the view has a tag, then requires the tag to name the exact layout folder and
   * file. The result is a new binding, or null when the layout is not one of this module's. A
   * known layout with a missing or wrong tag raises an exception rather than returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id from another module the lookup gives 0. The method then skips all checks and
    // returns null at the end, without ever reading the view's tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive numbers come out of the table (1 to 47). Testing for greater than zero is
    // therefore the same as testing "known to this mapper".
    if(localizedLayoutId > 0) {
      // The tag read here is the root view's tag, for example "layout/activity_about_0". Its
      // folder part and its suffix must match one of the strings below character for character.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag cannot be told apart from its variants. So
        // this is a hard failure rather than a fall-through to null.
        throw new RuntimeException("view must have a tag");
      }
      // Every internal number from 1 to 47 has a case. Each case either returns a new binding or
      // throws, so control reaches the final return only for unknown layouts.
      switch(localizedLayoutId) {
        // Example: with `layoutId` `R.layout.activity_about`, the lookup gives 1 and this case
        // runs. A tag of "layout/activity_about_0" returns a new `ActivityAboutBindingImpl`. Any
        // other non-null tag throws `IllegalArgumentException`, and the message quotes the tag
        // that was received.
        case  LAYOUT_ACTIVITYABOUT: {
          // The constant string is the receiver of `equals`, so the comparison works for tags of
          // any type. A non-String tag simply never matches.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTSECURITY: {
          if ("layout/activity_account_security_0".equals(tag)) {
            return new ActivityAccountSecurityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_security is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPPERMISSIONS: {
          if ("layout/activity_app_permissions_0".equals(tag)) {
            return new ActivityAppPermissionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_permissions is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATPADMUTIPIC: {
          if ("layout/activity_chat_pad_muti_pic_0".equals(tag)) {
            return new ActivityChatPadMutiPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_pad_muti_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATPADMUTIPICBYSOCKET: {
          if ("layout/activity_chat_pad_muti_pic_by_socket_0".equals(tag)) {
            return new ActivityChatPadMutiPicBySocketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_pad_muti_pic_by_socket is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATPHONEMUTIPIC: {
          if ("layout/activity_chat_phone_muti_pic_0".equals(tag)) {
            return new ActivityChatPhoneMutiPicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_phone_muti_pic is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATPHONEMUTIPICBYSOCKET: {
          if ("layout/activity_chat_phone_muti_pic_by_socket_0".equals(tag)) {
            return new ActivityChatPhoneMutiPicBySocketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_phone_muti_pic_by_socket is invalid. Received: " + tag);
        }
        // Every single-variant case from here down follows the same two steps: compare one exact
        // tag, then construct or throw. Only the case for activity_login_pad checks more than one
        // tag.
        case  LAYOUT_ACTIVITYCODE: {
          if ("layout/activity_code_0".equals(tag)) {
            return new ActivityCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTOMCAMERA: {
          if ("layout/activity_custom_camera_0".equals(tag)) {
            return new ActivityCustomCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feed_back_0".equals(tag)) {
            return new ActivityFeedBackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feed_back is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDRESULT: {
          if ("layout/activity_feed_result_0".equals(tag)) {
            return new ActivityFeedResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feed_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFIND: {
          if ("layout/activity_find_0".equals(tag)) {
            return new ActivityFindBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDDETAIL: {
          if ("layout/activity_find_detail_0".equals(tag)) {
            return new ActivityFindDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDE: {
          if ("layout/activity_guide_0".equals(tag)) {
            return new ActivityGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIMAGECROP: {
          if ("layout/activity_image_crop_0".equals(tag)) {
            return new ActivityImageCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_crop is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // The landscape tag is tested first, then the default one. The two strings never match
        // each other, so this order changes no result; each tag leads to exactly one binding
        // class. Example: "layout-land/activity_login_pad_0" gives
        // `ActivityLoginPadBindingLandImpl`, and "layout/activity_login_pad_0" gives
        // `ActivityLoginPadBindingImpl`.
        case  LAYOUT_ACTIVITYLOGINPAD: {
          if ("layout-land/activity_login_pad_0".equals(tag)) {
            return new ActivityLoginPadBindingLandImpl(component, view);
          }
          // Both binding classes are built from the same `(component, view)` pair. Callers receive
          // them as `ViewDataBinding` and cannot tell from the return type which variant they got.
          if ("layout/activity_login_pad_0".equals(tag)) {
            return new ActivityLoginPadBindingImpl(component, view);
          }
          // Reached when the tag names neither variant, for example a tag from some other layout
          // set on this root by mistake.
          throw new IllegalArgumentException("The tag for activity_login_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINPAD: {
          if ("layout/activity_main_pad_0".equals(tag)) {
            return new ActivityMainPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMINORPRIVACYPOLICY: {
          if ("layout/activity_minor_privacy_policy_0".equals(tag)) {
            return new ActivityMinorPrivacyPolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_minor_privacy_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILENUMBER: {
          if ("layout/activity_mobile_number_0".equals(tag)) {
            return new ActivityMobileNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_number is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODESWITCH: {
          if ("layout/activity_mode_switch_0".equals(tag)) {
            return new ActivityModeSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mode_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYINFO: {
          if ("layout/activity_my_info_0".equals(tag)) {
            return new ActivityMyInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNORMALSNAPSHOTCROP: {
          if ("layout/activity_normal_snapshot_crop_0".equals(tag)) {
            return new ActivityNormalSnapshotCropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_normal_snapshot_crop is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVACYAGREEMENT: {
          if ("layout/activity_privacy_agreement_0".equals(tag)) {
            return new ActivityPrivacyAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCHOOL: {
          if ("layout/activity_school_0".equals(tag)) {
            return new ActivitySchoolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_school is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSET: {
          if ("layout/activity_set_0".equals(tag)) {
            return new ActivitySetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHIRDPARTYINFO: {
          if ("layout/activity_third_party_info_0".equals(tag)) {
            return new ActivityThirdPartyInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_third_party_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEUSERNAME: {
          if ("layout/activity_update_username_0".equals(tag)) {
            return new ActivityUpdateUsernameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_update_username is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERAGREEMENT: {
          if ("layout/activity_user_agreement_0".equals(tag)) {
            return new ActivityUserAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERPROFILE: {
          if ("layout/activity_user_profile_0".equals(tag)) {
            return new ActivityUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOVLC: {
          if ("layout/activity_video_vlc_0".equals(tag)) {
            return new ActivityVideoVlcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_vlc is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOVLCDEMO: {
          if ("layout/activity_videovlc_demo_0".equals(tag)) {
            return new ActivityVideovlcDemoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_videovlc_demo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        // From here on, the cases serve layouts that are not activities: a fragment list, dialogs,
        // list items and title bars. Their tag rule is the same "layout/<name>_0" form.
        case  LAYOUT_APPFRAGMENTLIST: {
          if ("layout/app_fragment_list_0".equals(tag)) {
            return new AppFragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for app_fragment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAISELECTION: {
          if ("layout/dialog_ai_selection_0".equals(tag)) {
            return new DialogAiSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ai_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGDEVICESELECTION: {
          if ("layout/dialog_device_selection_0".equals(tag)) {
            return new DialogDeviceSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_device_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECORDDATA: {
          if ("layout/fragment_record_data_0".equals(tag)) {
            return new FragmentRecordDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record_data is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAISELECTION: {
          if ("layout/item_ai_selection_0".equals(tag)) {
            return new ItemAiSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ai_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDEVICESELECTION: {
          if ("layout/item_device_selection_0".equals(tag)) {
            return new ItemDeviceSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_device_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGUIDEPAGE: {
          if ("layout/item_guide_page_0".equals(tag)) {
            return new ItemGuidePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_guide_page is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNULLTITLEBAR: {
          if ("layout/layout_null_title_bar_0".equals(tag)) {
            return new LayoutNullTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_null_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTITLEBAR: {
          if ("layout/layout_title_bar_0".equals(tag)) {
            return new LayoutTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTITLEBARAI: {
          if ("layout/layout_title_bar_ai_0".equals(tag)) {
            return new LayoutTitleBarAiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_title_bar_ai is invalid. Received: " + tag);
        }
        // This is the last case, internal number 47. A new layout added to the table without a
        // case here would fall through to the null return below, even though it was found in the
        // table.
        case  LAYOUT_LAYOUTWEBTITLEBAR: {
          if ("layout/layout_web_title_bar_0".equals(tag)) {
            return new LayoutWebTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_web_title_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, that is for a layout id unknown to this mapper. A null
    // result means this mapper produced no binding.
    return null;
  }

  /**
   * The overload for layouts whose binding spans several root views. It returns null on every
   * path: for a null or empty array, for unknown ids, and for known ids after the tag check. The
   * only other outcome is an exception when the first view of a known layout has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns at once, before the lookup. This also keeps `views[0]` below
    // from going out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same table as in the single-view method, so an unknown id again gives 0 and goes
    // straight to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read, and only to check that it exists. Its value is not
      // compared against anything here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Known and unknown layouts both end here, because no switch of layout cases follows the tag
    // check in this method.
    return null;
  }

  /**
   * Reverse lookup from a view tag string to its `R.layout` id. A null tag or a tag not listed in
   * `InnerLayoutIdLookup` gives 0. Like the zero in the internal table, 0 means "not a layout of
   * this mapper".
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is checked before the map is touched, so a null key never reaches `HashMap.get`
    // and the result is a plain 0.
    if (tag == null) {
      return 0;
    }
    // Example: both "layout-land/activity_login_pad_0" and "layout/activity_login_pad_0" give
    // `R.layout.activity_login_pad`. The variant is lost in this direction, and only the resource
    // id comes back.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map gives a boxed `Integer` or null. Unboxing only after the null test avoids a
    // `NullPointerException` for unknown tags.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding field id into its variable name using `InnerBrLookup`. An id outside 0 to 8
   * gives null, because `SparseArray.get` without a default returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Example: 5 gives "isSelected", 7 gives "viewModel", and 0 gives "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the mappers of the modules this one depends on: the library's base adapters and three
   * `com.soldalio` modules. Each call builds fresh instances in a new list. The initial capacity
   * of 4 matches the four adds, so the list does not grow.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // This mapper is the only entry whose package is not under `com.soldalio`. The other three
    // come from the project's own modules.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.soldalio.baselibrary.DataBinderMapperImpl());
    result.add(new com.soldalio.cloudspace.DataBinderMapperImpl());
    result.add(new com.soldalio.devices.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the field-id names in a nested class. Under Java class-initialization rules, its static
   * block runs only on first access, which is the first call to `convertBrIdToString`.
   */
  private static class InnerBrLookup {
    /**
     * The capacity is 9, matching the ids 0 to 8 put below. `SparseArray` keeps its keys sorted,
     * so the order of the puts does not affect lookups.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      // Id 1 is put before id 0. This has no effect on the result, since keys are placed by value
      // and not by insertion order.
      sKeys.put(1, "View");
      // Id 0 maps to "_all", the only name here that starts with an underscore.
      sKeys.put(0, "_all");
      sKeys.put(2, "device");
      sKeys.put(3, "deviceItem");
      sKeys.put(4, "file");
      sKeys.put(5, "isSelected");
      sKeys.put(6, "title");
      // "viewModel" (7) and "viewmodel" (8) differ only in letter case. They are two separate
      // entries, and each id returns its own spelling.
      sKeys.put(7, "viewModel");
      // This is the highest id, 8. Any larger id passed to `convertBrIdToString` gets null.
      sKeys.put(8, "viewmodel");
    }
  }

  /**
   * Holds the tag-to-resource-id map. Like `InnerBrLookup`, it is built lazily on the first
   * `getLayoutId` call. It has 48 entries for 47 layouts, because activity_login_pad is listed
   * under two tags.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The keys are full tag strings, including the folder and the "_0" suffix. A tag missing
     * either part is not found and leads to 0 in `getLayoutId`.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(48);

    static {
      // Each tag here is the same string the matching case in `getDataBinder` compares against.
      // The two directions must stay in step, or a layout could be found one way and fail the
      // other.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_account_security_0", R.layout.activity_account_security);
      sKeys.put("layout/activity_app_permissions_0", R.layout.activity_app_permissions);
      sKeys.put("layout/activity_chat_pad_muti_pic_0", R.layout.activity_chat_pad_muti_pic);
      sKeys.put("layout/activity_chat_pad_muti_pic_by_socket_0", R.layout.activity_chat_pad_muti_pic_by_socket);
      sKeys.put("layout/activity_chat_phone_muti_pic_0", R.layout.activity_chat_phone_muti_pic);
      sKeys.put("layout/activity_chat_phone_muti_pic_by_socket_0", R.layout.activity_chat_phone_muti_pic_by_socket);
      sKeys.put("layout/activity_code_0", R.layout.activity_code);
      sKeys.put("layout/activity_custom_camera_0", R.layout.activity_custom_camera);
      sKeys.put("layout/activity_feed_back_0", R.layout.activity_feed_back);
      sKeys.put("layout/activity_feed_result_0", R.layout.activity_feed_result);
      sKeys.put("layout/activity_find_0", R.layout.activity_find);
      sKeys.put("layout/activity_find_detail_0", R.layout.activity_find_detail);
      sKeys.put("layout/activity_guide_0", R.layout.activity_guide);
      sKeys.put("layout/activity_home_0", R.layout.activity_home);
      sKeys.put("layout/activity_image_crop_0", R.layout.activity_image_crop);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      // The landscape tag has its own key but shares its value with the next line. This is how two
      // distinct tags lead back to one resource id.
      sKeys.put("layout-land/activity_login_pad_0", R.layout.activity_login_pad);
      // This is the default-folder tag for the same layout. Removing either line would make
      // `getLayoutId` return 0 for that variant, even though `getDataBinder` still accepts it.
      sKeys.put("layout/activity_login_pad_0", R.layout.activity_login_pad);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_main_pad_0", R.layout.activity_main_pad);
      sKeys.put("layout/activity_minor_privacy_policy_0", R.layout.activity_minor_privacy_policy);
      sKeys.put("layout/activity_mobile_number_0", R.layout.activity_mobile_number);
      sKeys.put("layout/activity_mode_switch_0", R.layout.activity_mode_switch);
      sKeys.put("layout/activity_my_info_0", R.layout.activity_my_info);
      sKeys.put("layout/activity_normal_snapshot_crop_0", R.layout.activity_normal_snapshot_crop);
      sKeys.put("layout/activity_privacy_agreement_0", R.layout.activity_privacy_agreement);
      sKeys.put("layout/activity_school_0", R.layout.activity_school);
      sKeys.put("layout/activity_set_0", R.layout.activity_set);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_third_party_info_0", R.layout.activity_third_party_info);
      sKeys.put("layout/activity_update_username_0", R.layout.activity_update_username);
      sKeys.put("layout/activity_user_agreement_0", R.layout.activity_user_agreement);
      sKeys.put("layout/activity_user_profile_0", R.layout.activity_user_profile);
      sKeys.put("layout/activity_video_vlc_0", R.layout.activity_video_vlc);
      sKeys.put("layout/activity_videovlc_demo_0", R.layout.activity_videovlc_demo);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/app_fragment_list_0", R.layout.app_fragment_list);
      sKeys.put("layout/dialog_ai_selection_0", R.layout.dialog_ai_selection);
      sKeys.put("layout/dialog_device_selection_0", R.layout.dialog_device_selection);
      sKeys.put("layout/fragment_record_data_0", R.layout.fragment_record_data);
      sKeys.put("layout/item_ai_selection_0", R.layout.item_ai_selection);
      sKeys.put("layout/item_device_selection_0", R.layout.item_device_selection);
      sKeys.put("layout/item_guide_page_0", R.layout.item_guide_page);
      sKeys.put("layout/layout_null_title_bar_0", R.layout.layout_null_title_bar);
      sKeys.put("layout/layout_title_bar_0", R.layout.layout_title_bar);
      sKeys.put("layout/layout_title_bar_ai_0", R.layout.layout_title_bar_ai);
      // This is the 48th and last tag. Each of the 47 resource ids put into
      // `INTERNAL_LAYOUT_ID_LOOKUP` appears here at least once as a value.
      sKeys.put("layout/layout_web_title_bar_0", R.layout.layout_web_title_bar);
    }
  }
}
