/*
 * Builds a share chooser from a base intent plus extra per-app entries. Subclasses supply the
 * activities to consider, decide for each one whether to keep it while filling in its intent, and
 * wrap each kept intent in a LabeledIntent. The kept entries are attached as the chooser's initial
 * intents.
 */
package com.quadenor.androidtdf.applicationwide;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Share {
    private Intent initialIntent;
    private String title;

    public Share(String title, Intent initialIntent) {
        this.title = title;
        this.initialIntent = initialIntent;
    }

    public Intent createChooser() {
        Intent chooser = Intent.createChooser(this.initialIntent, this.title);
        List<ResolveInfo> matches = getIntentFilter();
        List<LabeledIntent> labeledIntents = new ArrayList<>();
        Iterator<ResolveInfo> iterator = matches.iterator();
        while (iterator.hasNext()) {
            ResolveInfo res = iterator.next();
            // A fresh intent for each match carries only the base action; filterIntent adds the
            // type and extras, and returns false to drop the match.
            Intent intent = new Intent();
            intent.setAction(this.initialIntent.getAction());
            if (filterIntent(res, intent)) {
                // Pinning the component makes the entry open exactly that activity.
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                labeledIntents.add(getLabeledIntent(intent, res));
            }
        }
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]));
        return chooser;
    }

    protected abstract List<ResolveInfo> getIntentFilter();

    protected abstract LabeledIntent getLabeledIntent(Intent intent, ResolveInfo res);

    protected abstract boolean filterIntent(ResolveInfo res, Intent intent);
}
