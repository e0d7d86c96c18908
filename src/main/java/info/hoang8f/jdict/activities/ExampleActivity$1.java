package info.hoang8f.jdict.activities;

import android.content.Intent;
import android.view.View;

import info.hoang8f.jdict.models.dao.japanesevietnamese.japanese_vietnamese;

/**
 * Tapping a matched breakdown row opens MeaningActivity, passing the entry as the "ENTRY_BASE"
 * extra.
 */
class ExampleActivity$1 implements View.OnClickListener {
    
    ExampleActivity$1(ExampleActivity activity, japanese_vietnamese currentValue) {
        super();
        this.activity = activity;
        this.currentValue = currentValue;
    }
    
    final ExampleActivity activity;
    final japanese_vietnamese currentValue;
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, MeaningActivity.class);
        intent.putExtra("ENTRY_BASE", this.currentValue);
        this.activity.startActivity(intent);
    }
}
