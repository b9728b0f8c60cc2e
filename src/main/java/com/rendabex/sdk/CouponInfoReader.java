/*
 * Builds the getmycouponv05 request body in toString and turns the parsed reply into Ticket
 * objects. The user id is read once in the constructor, so the request carries whichever id was
 * current when the reader was made. readTickets is shared with HistoryPrizeReader for its
 * per-issue coupon lists.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.BaseXmlReader;
import com.norvavel.rendabex.model.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getmycouponv05: the player's lottery coupons of the current issue.
 */
public class CouponInfoReader extends BaseXmlReader {
    private String uid;
    public List<Ticket> tickets;

    public CouponInfoReader() {
        uid = Apis.getInstance().getUserService().getUserId();
    }

    @Override
    public String toString() {
        return "<xml><a>getmycouponv05</a><cmd>getmycouponv05</cmd><uid>" + uid + "</uid></xml>";
    }

    @Override
    protected void analyzeRetValueTree() {
        tickets = readTickets(retValue);
    }

    /** Reads the li* items {couponid, num, mul, time, state} of a list. */
    @SuppressWarnings("unchecked")
    static List<Ticket> readTickets(HashMap<String, Object> list) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        // A missing list gives an empty, mutable list rather than null, so callers can iterate
        // without checks.
        if (list == null) return tickets;
        for (Map.Entry<String, Object> entry : list.entrySet()) {
            // Keys are visited in HashMap order, so ticket order need not match the li numbering.
            if (entry.getKey().startsWith("li")) {
                HashMap<String, Object> item = (HashMap<String, Object>) entry.getValue();
                Ticket ticket = new Ticket();
                ticket.ticketId = ValueParser.toStringOrDefault(item.get("couponid"), "");
                ticket.number = ValueParser.toStringOrDefault(item.get("num"), "");
                // A missing mul defaults to 1, and a missing state to Ticket.ST_INCOMING.
                ticket.multiplier = ValueParser.toInt(item.get("mul"), 1);
                ticket.drawTime = ValueParser.toStringOrDefault(item.get("time"), "");
                ticket.state = ValueParser.toInt(item.get("state"), Ticket.ST_INCOMING);
                tickets.add(ticket);
            }
        }
        return tickets;
    }
}
