/*
 * Butter Knife binder for ConfigurationActivity. bind looks up each required view in source by id,
 * casts it to the field's type and stores it on the target. It then attaches debounced click
 * listeners that call four of the activity's handler methods. unbind nulls the same twelve fields.
 * The fab is wired only as a click target here, and the activity fetches it separately for
 * styling.
 */
package com.yarolegovich.scheduler.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.yarolegovich.scheduler.R;

// Generated code from Butter Knife. Do not modify!
public class ConfigurationActivity$$ViewBinder<T extends ConfigurationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error that names the quoted description when the id is absent
   * from source, so every id used here must exist in the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The two panels and the skip container are plain View fields, so they are stored without a
    // cast; every other field goes through castView to its declared widget type.
    view = finder.findRequiredView(source, R.id.widget_top_panel, "field 'mTopWidgetPanel'");
    target.mTopWidgetPanel = view;
    view = finder.findRequiredView(source, R.id.widget_bottom_panel, "field 'mBottomWidgetPanel'");
    target.mBottomWidgetPanel = view;
    view = finder.findRequiredView(source, R.id.play_pause_button, "field 'mPlayPauseButton'");
    target.mPlayPauseButton = finder.castView(view, R.id.play_pause_button, "field 'mPlayPauseButton'");
    view = finder.findRequiredView(source, R.id.done_button, "field 'mDoneButton'");
    target.mDoneButton = finder.castView(view, R.id.done_button, "field 'mDoneButton'");
    view = finder.findRequiredView(source, R.id.skip_button, "field 'mSkipButton'");
    target.mSkipButton = finder.castView(view, R.id.skip_button, "field 'mSkipButton'");
    view = finder.findRequiredView(source, R.id.play_pause_button_bg, "field 'mPlayPauseButtonBg'");
    target.mPlayPauseButtonBg = finder.castView(view, R.id.play_pause_button_bg, "field 'mPlayPauseButtonBg'");
    view = finder.findRequiredView(source, R.id.done_button_bg, "field 'mDoneButtonBg'");
    target.mDoneButtonBg = finder.castView(view, R.id.done_button_bg, "field 'mDoneButtonBg'");
    view = finder.findRequiredView(source, R.id.skip_button_bg, "field 'mSkipButtonBg'");
    target.mSkipButtonBg = finder.castView(view, R.id.skip_button_bg, "field 'mSkipButtonBg'");
    // These are the check boxes themselves (cb_ ids); the views whose clicks toggle them are the
    // different ids wired to handler methods below.
    view = finder.findRequiredView(source, R.id.cb_extract_from_wallpaper, "field 'mExtractFromWallpaper'");
    target.mExtractFromWallpaper = finder.castView(view, R.id.cb_extract_from_wallpaper, "field 'mExtractFromWallpaper'");
    view = finder.findRequiredView(source, R.id.cb_revers_buttons, "field 'mRevertButtonsColor'");
    target.mRevertButtonsColor = finder.castView(view, R.id.cb_revers_buttons, "field 'mRevertButtonsColor'");
    view = finder.findRequiredView(source, R.id.cb_show_skip_btn, "field 'mShowSkipBtn'");
    target.mShowSkipBtn = finder.castView(view, R.id.cb_show_skip_btn, "field 'mShowSkipBtn'");
    view = finder.findRequiredView(source, R.id.skip_button_container, "field 'mSkipBtnContainer'");
    target.mSkipBtnContainer = view;
    // DebouncingOnClickListener blocks further debounced clicks until a posted re-enable runs on
    // the main thread, so clicks arriving together reach the handler once.
    view = finder.findRequiredView(source, R.id.extract_from_wallpaper, "method 'onExtractColorFromWallpaper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onExtractColorFromWallpaper();
      }
    });
    view = finder.findRequiredView(source, R.id.show_skip_btn, "method 'onShowSkipBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onShowSkipBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.revers_buttons, "method 'onRevertButtonsColors'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onRevertButtonsColors();
      }
    });
    // The fab id is bound only for clicks; onDone then chooses between saving the config and
    // starting a purchase.
    view = finder.findRequiredView(source, R.id.fab, "method 'onDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onDone();
      }
    });
  }

  /**
   * Only the field references are dropped; the views keep the click listeners set in bind.
   */
  @Override public void unbind(T target) {
    target.mTopWidgetPanel = null;
    target.mBottomWidgetPanel = null;
    target.mPlayPauseButton = null;
    target.mDoneButton = null;
    target.mSkipButton = null;
    target.mPlayPauseButtonBg = null;
    target.mDoneButtonBg = null;
    target.mSkipButtonBg = null;
    target.mExtractFromWallpaper = null;
    target.mRevertButtonsColor = null;
    target.mShowSkipBtn = null;
    target.mSkipBtnContainer = null;
  }
}
