/*
 * Connects the apply-volunteer screen's layout to ApplyVolunteerActivity by finding each view by
 * its resource id in the source and storing it in the matching activity field, cast to that
 * field's type. Four of the views (the apply button, the two type tabs and the organization row)
 * also get click listeners that forward to the activity's handler methods. bind must run after the
 * layout is set, since every lookup is required, and unbind clears the same thirteen fields that
 * bind fills.
 */
package com.lorroren.ma.ui.volunteer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lorroren.ma.R;

public class ApplyVolunteerActivity$$ViewBinder<T extends ApplyVolunteerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A single `view` variable is reused for every lookup, so each listener below is attached to the
   * view found just before it. The quoted descriptions only label a failed lookup or cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_real_name, "field 'edtRealname'");
    target.edtRealname = finder.castView(view, R.id.edt_real_name, "field 'edtRealname'");
    view = finder.findRequiredView(source, R.id.edt_id_card, "field 'edtIdcard'");
    target.edtIdcard = finder.castView(view, R.id.edt_id_card, "field 'edtIdcard'");
    view = finder.findRequiredView(source, R.id.tv_tag_title, "field 'tvTagTitle'");
    target.tvTagTitle = finder.castView(view, R.id.tv_tag_title, "field 'tvTagTitle'");
    view = finder.findRequiredView(source, R.id.tv_pls_choose, "field 'tvPlsChoose'");
    target.tvPlsChoose = finder.castView(view, R.id.tv_pls_choose, "field 'tvPlsChoose'");
    // This description names both the field and the click method because this one view feeds the
    // field and also gets a listener.
    view = finder.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'onClickApply'");
    target.btnApply = finder.castView(view, R.id.btn_apply, "field 'btnApply'");
    // A debouncing listener drops a repeated click that lands before the previous click has been
    // handled, so a quick double tap calls onClickApply only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickApply();
      }
    });
    view = finder.findRequiredView(source, R.id.ma_tag_view, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.ma_tag_view, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.tv_personal_volunteer, "field 'tvPersonalVolunteer'");
    target.tvPersonalVolunteer = finder.castView(view, R.id.tv_personal_volunteer, "field 'tvPersonalVolunteer'");
    view = finder.findRequiredView(source, R.id.tv_organization_volunteer, "field 'tvOrganizationVolunteer'");
    target.tvOrganizationVolunteer = finder.castView(view, R.id.tv_organization_volunteer, "field 'tvOrganizationVolunteer'");
    view = finder.findRequiredView(source, R.id.view_personal_volunteer, "field 'viewPersonalVolunteer'");
    // Declared as a plain View in the activity, so it is stored without a cast.
    target.viewPersonalVolunteer = view;
    view = finder.findRequiredView(source, R.id.view_organization_volunteer, "field 'viewOrganizationVolunteer'");
    target.viewOrganizationVolunteer = view;
    view = finder.findRequiredView(source, R.id.rl_personal_volunteer, "field 'rlPersonalVolunteer' and method 'onClickPersonalVolunteer'");
    target.rlPersonalVolunteer = finder.castView(view, R.id.rl_personal_volunteer, "field 'rlPersonalVolunteer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPersonalVolunteer();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_organization_volunteer, "field 'rlOrganizationVolunteer' and method 'onClickOrgVolunteer'");
    target.rlOrganizationVolunteer = finder.castView(view, R.id.rl_organization_volunteer, "field 'rlOrganizationVolunteer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOrgVolunteer();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_organization, "field 'rlOrganization' and method 'onChooseOrganization'");
    target.rlOrganization = finder.castView(view, R.id.rl_organization, "field 'rlOrganization'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChooseOrganization();
      }
    });
  }

  /**
   * Nulls each bound view so the activity no longer holds views after unbinding; listeners already
   * set on those views are left in place.
   */
  @Override public void unbind(T target) {
    target.edtRealname = null;
    target.edtIdcard = null;
    target.tvTagTitle = null;
    target.tvPlsChoose = null;
    target.btnApply = null;
    target.tagView = null;
    target.tvPersonalVolunteer = null;
    target.tvOrganizationVolunteer = null;
    target.viewPersonalVolunteer = null;
    target.viewOrganizationVolunteer = null;
    target.rlPersonalVolunteer = null;
    target.rlOrganizationVolunteer = null;
    target.rlOrganization = null;
  }
}
