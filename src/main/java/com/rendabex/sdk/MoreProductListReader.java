/*
 * Reuses GetBattleListRequest's body with its <pt>1</pt> text swapped for the given pt. It stores
 * from in the static RendaBex.RendaBex_from, where the latest reader overwrites it.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.RendaBex;

/**
 * getbattlelistv05 for one hall page: pt 0 lists players to invite, pt 1 the battles to accept.
 */
public class MoreProductListReader extends GetBattleListRequest {
    private int pt;

    public MoreProductListReader(int pt, String from) {
        this.pt = pt;
        RendaBex.RendaBex_from = from;
    }

    @Override
    public String toString() {
        return super.toString().replace("<pt>1</pt>", "<pt>" + pt + "</pt>");
    }
}
