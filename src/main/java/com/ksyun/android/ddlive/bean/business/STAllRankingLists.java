/*
 * Wraps an ArrayList of STRankingListInfo entries; the getter hands back the stored list itself,
 * or null if unset.
 */
package com.ksyun.android.ddlive.bean.business;

import java.util.ArrayList;

public class STAllRankingLists {
    private ArrayList<STRankingListInfo> RankingListList;

    public ArrayList<STRankingListInfo> getRankingListList() {
        return RankingListList;
    }
}
