/*
 * Handles the "cancel" choice of the textbook-mismatch prompt. It rolls the popup's grid back to
 * the grade and unit saved when show() ran. It then reports those values, with the popup's stored
 * exam type and division, to selectListener if one is set.
 */
package com.brivetro.PupilClient.view;

class ReloadSelectionAction implements ActionCallback {
    final SelectionObserver record;

    ReloadSelectionAction(SelectionObserver record) {
        this.record = record;
    }

    @Override
    public void onTrigger() {
        this.record.host.restoreSelection(this.record.host.pendingGradeId, this.record.host.pendingUnitId);
        if (this.record.host.selectListener != null) {
            this.record.host.selectListener.onSelect(this.record.host.pendingGradeId, this.record.host.pendingUnitId,
                    this.record.host.examWindowType, this.record.host.examWindowDivide);
        }
    }
}
