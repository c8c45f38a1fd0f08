/*
 * Sequence step that decides on each start whether to show a rating prompt. It counts launches and
 * displays in private shared preferences under keys built from a prefix. The constructor loads the
 * stored counts before the version check, because the reset compares against the stored version
 * name. An exponential decay curve over launches past minLaunches limits how many displays are
 * allowed by each launch. Once launches pass maxLaunches + 1, the step completes without counting.
 */
package com.dranotro.proguardrepackagedclasses;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.apache.commons.math3.ml.neuralnet.sofm.util.ExponentialDecayFunction;

public class RatingPromptTrigger extends SequenceStep {
    protected final String appVersionName;
    protected ExponentialDecayFunction decayFunction;
    protected final int maxDisplays;
    protected final int maxLaunches;
    protected final int minLaunches;
    protected SharedPreferences preferences;
    protected final boolean resetOnVersionChange;
    protected final String prefix;
    protected String lastKnownVersionName;
    protected int launchCount;
    protected int timesDisplayed;

    public RatingPromptTrigger(StepHost stepHost, String versionName, String keyPrefix, int minLaunches, int maxLaunches, int maxDisplays, boolean resetOnVersionChange) {
        super(stepHost);
        this.appVersionName = versionName;
        this.prefix = keyPrefix;
        this.preferences = this.host.getContext().getSharedPreferences("UXSequenceFrequencies", Context.MODE_PRIVATE);
        this.minLaunches = minLaunches;
        this.maxLaunches = maxLaunches;
        this.maxDisplays = maxDisplays;
        this.resetOnVersionChange = resetOnVersionChange;
        // The curve starts at 1.0 and falls to just under 1/maxDisplays after maxLaunches -
        // minLaunches launches, which places the last allowed display near maxLaunches. The decay
        // function needs maxDisplays of at least 1 and maxLaunches above minLaunches.
        this.decayFunction = new ExponentialDecayFunction(1.0d, (1.0d / maxDisplays) - 1.0E-6d, maxLaunches - minLaunches);
        loadState();
        resetIfVersionChanged();
    }

    // Show while the decayed value stays within the share of displays left
    private boolean shouldShowPrompt() {
        // Before minLaunches nothing is shown and the curve is not evaluated.
        if (this.launchCount < this.minLaunches) {
            return false;
        }
        // Example with minLaunches 2, maxLaunches 12 and maxDisplays 3: the first display comes at
        // launch 2 (1.0 <= 1.0). The second comes once the curve drops to 2/3, at launch 6, and
        // the third at launch 12. None follow, because the curve never reaches 0.
        return this.decayFunction.value(this.launchCount - this.minLaunches) <= ((double) this.maxDisplays - this.timesDisplayed) / this.maxDisplays;
    }

    protected void resetIfVersionChanged() {
        // Resets only when resetting is enabled and the stored name differs from the current one.
        // It then stores the new name, so later starts keep counting.
        if (!this.resetOnVersionChange || this.appVersionName.equals(this.lastKnownVersionName)) {
            return;
        }
        this.launchCount = 0;
        this.timesDisplayed = 0;
        this.lastKnownVersionName = this.appVersionName;
        saveState();
    }

    protected synchronized void loadState() {
        this.lastKnownVersionName = this.preferences.getString(this.prefix + "_LAST_KNOWN_APP_VERSION_NAME", "");
        this.launchCount = this.preferences.getInt(this.prefix + "_COUNT", 0);
        this.timesDisplayed = this.preferences.getInt(this.prefix + "_COUNT_TIMES_ALREADY_DISPLAYED", 0);
    }

    protected synchronized void saveState() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(this.prefix + "_LAST_KNOWN_APP_VERSION_NAME", this.lastKnownVersionName).apply();
        edit.putInt(this.prefix + "_COUNT", this.launchCount);
        edit.putInt(this.prefix + "_COUNT_TIMES_ALREADY_DISPLAYED", this.timesDisplayed);
        edit.apply();
        // Tells the backup service that the preferences changed.
        new BackupManager(getContext()).dataChanged();
    }

    @Override
    public void start() {
        // Past this cap the launch count stops growing and the step only completes.
        if (this.launchCount > this.maxLaunches + 1) {
            completeStep(this.host);
            return;
        }
        this.launchCount++;
        if (shouldShowPrompt()) {
            this.timesDisplayed++;
            saveState();
            super.start();
            return;
        }
        saveState();
        completeStep(this.host);
    }
}
