/*
 * First step of a two-level place picker: a picked entry's key is stored as the student's
 * province, and unless ComponentCache.setCityText handles the label, the name is shown and a
 * second list dialog of that key's districts from the cached city data is opened.
 */
package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.media.ComponentCache;
import com.ixraren.jixue.model.CityData;
import com.ixraren.jixue.util.DialogHelper;

class CityPickListener implements DialogHelper.ItemPickListener {
    final ModifyStudentInfoActivity activity;

    CityPickListener(ModifyStudentInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(String name, String key) {
        // A true return means setCityText already dealt with the text view, so no district dialog
        // is built in that case.
        if (!ComponentCache.setCityText(name, activity.placeText)) {
            activity.placeText.setText(name);
            Object city = ComponentCache.getInstance().get("city");
            final CityData data;
            if (city != null) {
                data = (CityData) city;
            } else {
                // Without cached city data there are no districts to list, so the method stops
                // here and neither the province nor the place dialog is touched.
                return;
            }
            // Stored in activity.dialog so the district pick can dismiss it later.
            activity.dialog = DialogHelper.createListDialog(activity.context, "选择城市",
                    data.districts.get(key), activity.pickerListener);
        }
        // The key, not the display name, is what goes into the model.
        activity.studentInfo.province = key;

        if (activity.placeDialog != null) {
            activity.placeDialog.dismiss();
        }
    }
}
