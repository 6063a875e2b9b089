/*
 * Marker view type for the task detail screen, adding nothing to IBaseView.
 */
package com.lorroren.ma.ui.task;

import com.lorroren.ma.ui.base.IBaseView;

public interface ITaskDetailView extends IBaseView {

}
