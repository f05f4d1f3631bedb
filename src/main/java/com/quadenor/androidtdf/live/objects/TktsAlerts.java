package com.quadenor.androidtdf.live.objects;

import com.quadenor.androidtdf.applicationwide.TktsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TktsAlerts {
    // iteration management
    private List<TktsAlertDataStruct> alerts = new ArrayList<TktsAlertDataStruct>();
    private Map<Integer, Integer> seenMap = new HashMap<Integer, Integer>();

    // constructor
    public TktsAlerts() {

    }

    // alert management methods
    public void addAlerts(List<TktsAlertDataStruct> newAlerts) {
        // Skips alerts already held, per equals, so repeated fetches keep the first copy and its
        // place in the order.
        for (TktsAlertDataStruct a : newAlerts)
            if (!alerts.contains(a))
                alerts.add(a);
    }

    /**
     * seenMap counts the alerts each booth has shown. Returns that booth's alert at that position,
     * or null once all are seen; a count of 1 returns the booth's second alert. An alert parsed
     * before the booth list arrived (booth id -1) belongs to the booth whose code it targets.
     */
    public TktsAlertDataStruct getNextAlert(int boothID) {
        // start the per-booth index at zero if the booth has none yet
        int ind;
        if (seenMap.isEmpty() || !seenMap.containsKey(boothID)) {
            seenMap.put(boothID, 0);
        }

        // check each TktsAlertDataStruct's boothID
        ind = 0;
        for (TktsAlertDataStruct a : alerts)
            if (a.boothId == boothID || a.boothId == -1 && TktsApplication.sTicketBoothsInfo.containsKey(boothID)
                    && TktsApplication.sTicketBoothsInfo.get(boothID).getBoothCode().equalsIgnoreCase(a.targetBooth))
                if (seenMap.get(boothID) == ind)
                    return a;
                else
                    ind++;

        return null;
    }

    /**
     * Call only after getNextAlert has seeded this booth, or unboxing the missing count fails.
     */
    public void incrementSeen(int boothId) {
        int ct = seenMap.get(boothId);
        seenMap.put(boothId, ct + 1);
    }

    public void resetSeenMap()
    {
        seenMap.clear();
    }
}
