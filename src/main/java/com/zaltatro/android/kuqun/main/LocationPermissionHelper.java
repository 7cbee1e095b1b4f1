/*
 * Singleton that requests location permission through LocationPermissionUtil and starts
 * KGLocationClient, fanning results out to registered LocationCallbacks through one shared
 * LocationDispatcher. requestLocationPermissionWithDialog reports grant or denial to a caller's
 * callback, while requestLocationPermissionOnce stops asking once the user cancels the rationale.
 * On grant, both flows check whether system location is enabled: if it is off they steer the user
 * to location settings, otherwise they call startLocating. The flags record what the rationale
 * dialog reported and decide whether a denial opens the app permission settings. release() clears
 * the listeners and drops the instance, so the next getInstance builds a fresh one.
 */
package com.zaltatro.android.kuqun.main;

import android.content.Context;

import com.zaltatro.android.kuqun.kuqunchat.menu.KuQunDialogHelper;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.LocationHelper;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmDataManager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.location.LocationInfo;
import com.zaltatro.common.location.LocationOptions;
import com.zaltatro.common.location.LocationPermissionUtil;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.PermissionActivity;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.KGLocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位逻辑helper
 */
public class LocationPermissionHelper {

  public interface LocationCallback {
    void onLocationUpdated(LocationInfo location);
  }

  public interface PermissionResultCallback {
    void onGranted();

    void onDenied();
  }

  /**
   * volatile so that the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile LocationPermissionHelper instance;

  /**
   * Created lazily and reused; it holds the same list object as listeners, so callbacks added
   * later still receive results.
   */
  private LocationDispatcher locationListener;

  /**
   * Set when the user confirms the rationale dialog in the dialog flow; a later denial then opens
   * the permission settings.
   */
  private boolean waitingSettings = false;
  /**
   * Set when the user confirms the rationale in the Once flow; it decides whether a denial opens
   * the permission settings and which message the location-off dialog shows.
   */
  boolean rationaleNeeded = false;
  /**
   * Keeps the location-off dialog of the Once flow to at most one appearance per instance.
   */
  boolean settingsDialogShown = false;
  /**
   * Nothing here resets it to false; only a new instance after release() does.
   */
  boolean permissionDenied = false;// 用户取消后不再请求

  public static LocationPermissionHelper getInstance() {
    if (instance == null) {
      synchronized (LocationPermissionHelper.class) {
        if (instance == null) {
          instance = new LocationPermissionHelper();
        }
      }
    }
    return instance;
  }

  private LocationPermissionHelper() {

  }

  /**
   * Shared with LocationDispatcher by reference; addListener recreates the list if release() has
   * nulled it.
   */
  private List<LocationCallback> listeners = new ArrayList<>();

  public void startLocating(Context context) {
    // 需要网络连接才能进行开始定位
    if (LoginChecker.isNetworkAvailable(context)) {
      // Starts an APM record for this locate before the request is issued.
      ApmDataManager.getInstance().startRecord(ApmDataEnum.KUQUN_LOCATION, -2L);
      KGLocationClient locationManager = KGLocationClient.getInstance();
      locationManager.setLocateMode(2);
      // One dispatcher is reused across calls, so repeated startLocating calls keep delivering to
      // the same list.
      if (locationListener == null) {
        locationListener = new LocationDispatcher(listeners);
      }
      locationManager.startLocation(locationListener, LocationOptions.create("KuQunLocationManager"));
    } else {
      if (DebugLog.isDebug()) {
        DebugLog.log("jdoe", "没有网络,酷群开启定位失败");
      }
    }
  }

  public void requestLocationPermission(final AbsFrameworkFragment fragment,
      final PermissionResultCallback callback,
      String permission) {
    requestLocationPermissionWithDialog(fragment, callback, permission,
        R.string.kuqun_location_denied_tip, R.string.kg_kuqun_perpete);
  }

  public void requestLocationPermissionWithDialog(final AbsFrameworkFragment fragment,
      final PermissionResultCallback callback,
      String permission, final int messageResId, final int buttonResId) {
    // The rationale dialog's listeners are wired as follows: confirm sets waitingSettings, cancel
    // runs resetRequest, and dismiss clears the flag and reports a denial.
    LocationPermissionUtil.requestPermission(fragment.getActivity(),
        new KGCommonRational.Builder(fragment.getActivity())
            .setTitleResId(R.string.kg_request_permission_rational_title).setContentResId(R.string.kuqun_location_rational_content)
            .setLocationResId(R.string.kg_kuqun_location).setRequestPermissionListener(new KGCommonRational.OnPermissionListener() {
          @Override
          public void callback() {
            waitingSettings = true;
          }
        }).setCancelRequestListener(() -> resetRequest(callback)).setDismissRequestListener(new KGCommonRational.OnPermissionListener() {
          @Override
          public void callback() {
            waitingSettings = false;
            if (callback != null) {
              callback.onDenied();
            }
          }
        }).build(),
        new Action<List<String>>() {
          @Override
          public void onAction(List<String> permissions) {
            // 对于手机系统层面已经关闭的,需要引导用户去系统设置层面进行定位设置。
            if (!LocationHelper.isLocationEnabled(fragment.getFragmentContext())) {
              // 获取当前定位信息
              LocationInfo location = LocationHelper.getLastLocation();
              // On this path the caller's callback is not invoked at all; only the listeners
              // receive the location.
              if (location != null) { // 成功获取定位
                if (locationListener == null) {
                  locationListener = new LocationDispatcher(listeners);
                }
                locationListener.onLocationChanged(location);
              } else {
                // 定位失败
                if (callback != null) {
                  callback.onDenied();
                }
                KuQunDialogHelper.showDialog(fragment, fragment.getString(messageResId), "去设置", fragment.getString(buttonResId),
                    true, new DialogClickListener() {
                      @Override
                      public void onPositiveClick() {
                        LocationPermissionUtil.openLocationSettings(fragment.getActivity());
                      }

                      @Override
                      public void onOptionClick(DialogOption option) {

                      }

                      @Override
                      public void onNegativeClick() {

                      }
                    });
              }
            } else {
              // System location is on, so locating starts first and success is reported
              // afterwards.
              LocationPermissionHelper.getInstance().startLocating(fragment.getFragmentContext());
              if (callback != null) {
                callback.onGranted();
              }
            }
          }
        },
        new Action<List<String>>() {
          @Override
          public void onAction(List<String> permissions) {
            // A denial always reports onDenied; the app permission settings open only if the user
            // had confirmed the rationale dialog.
            if (callback != null) {
              callback.onDenied();
            }
            if (waitingSettings) {
              PermissionActivity.permissionSetting(fragment.getFragmentContext(), () -> {

              });
            }
          }
        },
        permission);
  }

  /**
   * Cancel handler for the rationale dialog: clears waitingSettings so a following denial does not
   * open settings, then reports the denial.
   */
  private void resetRequest(PermissionResultCallback callback) {
    waitingSettings = false;
    if (callback != null) {
      callback.onDenied();
    }
  }

  public void requestLocationPermissionOnce(AbsFrameworkFragment fragment, String permission) {

    // Once the user has cancelled the rationale dialog, this flow never prompts again for this
    // instance.
    if (permissionDenied) {
      return;
    }
    // Rationale listeners: confirm marks rationaleNeeded, cancel sets permissionDenied, and
    // dismiss clears rationaleNeeded.
    LocationPermissionUtil.requestPermission(fragment.getActivity(),
        new KGCommonRational.Builder(fragment.getActivity())
            .setTitleResId(R.string.kg_request_permission_rational_title).setContentResId(R.string.kuqun_location_rational_content)
            .setLocationResId(R.string.kg_kuqun_location).setRequestPermissionListener(() -> markRationaleNeeded())
            .setCancelRequestListener(() -> markPermissionDenied())
            .setDismissRequestListener(() -> clearRationaleNeeded()).build(),
        new Action<List<String>>() {
          @Override
          public void onAction(List<String> permissions) {
            // 对于手机系统层面已经关闭的,需要引导用户去系统设置层面进行定位设置。
            if (!LocationHelper.isLocationEnabled(fragment.getFragmentContext())) {
              if (settingsDialogShown) {
                return;
              }
              settingsDialogShown = true;
              // The message depends on whether the rationale was confirmed in this request: true
              // picks the denied tip and false the disabled tip. The flag is then consumed so it
              // does not carry over.
              int messageResId = rationaleNeeded ? R.string.kuqun_location_denied_tip : R.string.kuqun_location_disabled_tip;
              rationaleNeeded = false;
              // The dialog is built without a listener and given one afterwards, so that the
              // negative handler can refer to and dismiss this dialog.
              final LocalFileDialog dialog = KuQunDialogHelper
                  .showDialog(fragment, fragment.getString(messageResId), "去设置", fragment.getString(R.string.skin_cancel_opt),
                      false, null);
              dialog.setOnDialogClickListener(new DialogClickListener() {
                @Override
                public void onPositiveClick() {
                  LocationPermissionUtil.openLocationSettings(fragment.getActivity());
                }

                @Override
                public void onOptionClick(DialogOption option) {

                }

                @Override
                public void onNegativeClick() {
                  // Cancel re-checks system location, since the user may have switched it on
                  // meanwhile, and starts locating only if it is now on.
                  boolean hasLocation = LocationHelper.isLocationEnabled(fragment.getFragmentContext());
                  if (hasLocation) {
                    // 开始定位
                    LocationPermissionHelper.getInstance().startLocating(fragment.getFragmentContext());
                  }
                  dialog.dismiss();
                }
              });
            } else {
              // 开始定位
              LocationPermissionHelper.getInstance().startLocating(fragment.getFragmentContext());
            }
          }
        },
        new Action<List<String>>() {
          @Override
          public void onAction(List<String> permissions) {
            // A denial opens the permission settings only when the rationale was confirmed;
            // otherwise nothing happens.
            if (rationaleNeeded) {
              PermissionActivity.permissionSetting(fragment.getFragmentContext(), () -> {

              });
            }
          }
        },
        permission);
  }

  private void markRationaleNeeded() {
    rationaleNeeded = true;
  }

  private void markPermissionDenied() {
    rationaleNeeded = false;
    permissionDenied = true;
  }

  private void clearRationaleNeeded() {
    rationaleNeeded = false;
  }

  /**
   * Stops the shared KGLocationClient; the dispatcher and listeners stay registered here.
   */
  public void stopLocating() {
    KGLocationClient.getInstance().stopLocation();
  }

  /**
   * 添加一个定位结果监听
   */
  public void addListener(LocationCallback listener) {
    // The null check covers a list nulled by release(); contains keeps a listener from being added
    // twice.
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * The old list is cleared before being nulled, so a dispatcher still holding it sees an empty
   * list and delivers nothing.
   */
  public static void release() {
    if (instance != null) {
      if (instance.listeners != null) {
        instance.listeners.clear();
      }
      instance.listeners = null;
      instance.locationListener = null;
    }
    instance = null;

  }

  /**
   * LocationListener分发器，将定位结果分发给持有的list里的listener
   */
  public static class LocationDispatcher implements KGLocationClient.Listener {

    /**
     * Stored by reference, not copied, so additions to and clears of the helper's list are visible
     * here.
     */
    private List<LocationCallback> listeners;

    public LocationDispatcher(List<LocationCallback> listeners) {
      this.listeners = listeners;
    }

    @Override
    public void onLocationChanged(LocationInfo kugoulocation) {
      // A null list means nothing is dispatched; otherwise each callback is called in list order
      // with the same location.
      if (listeners != null) {
        if (DebugLog.isTraceEnabled()) {
          DebugLog.log("msmithlog LocationListener", "onLocationChanged - 定位结束:" + kugoulocation);
        }
        for (LocationCallback locationListener : listeners) {
          locationListener.onLocationUpdated(kugoulocation);
        }
      }
    }
  }


}
