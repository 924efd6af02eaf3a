/*
 * Checks under Robolectric the rules of the SQLite menu helper and Utils.isEmpty. The menu cases
 * put rows in and then compare the whole list. names() turns that list into position:name strings,
 * so order, renumbering and dropped rows show up in one assertEquals.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.app.Application;

import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.model.MenuModel;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.MenuDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins display position and name, e.g. "1:Best", so a wrong order and a wrong name both fail
     * the same list comparison.
     */
    private static List<String> names(List<MenuModel> menus) {
        List<String> names = new ArrayList<>();
        for (MenuModel m : menus) names.add(m.getDisplayIdx() + ":" + m.getDispEttNm());
        return names;
    }

    @Test
    public void menuSortTableRenumbersPositionsAndSyncDropsUnlistedSequencesButHome() {
        MenuDBHelper db = new MenuDBHelper(app);
        db.insert(12, "Best", "shop/best.do");
        db.insert(30, "Brands", "shop/brand.do");
        db.insert(44, "Sale", "shop/sale.do");
        // The update is checked through its URL, which shows it replaced the row for sequence 30
        // and did not add a new one.
        db.update(30, "Brand shop", "shop/brand2.do");
        assertEquals("shop/brand2.do", db.selectModel(30).getDispUrl());

        // Sequence 30 is not in the list, so its row goes away and later lookups of 30 give null.
        // The rows left are numbered 0, 1, 2 in order, with Home at 0 even though this test never
        // inserts Home itself.
        db.syncSeqIds(new ArrayList<>(Arrays.asList(0L, 12L, 44L)));
        assertEquals(Arrays.asList("0:Home", "1:Best", "2:Sale"), names(db.getList()));
        assertEquals(null, db.selectModel(30));
    }

    @Test
    public void menuTableIsClearedToHomeAndAppendsAfterTheLastPosition() {
        MenuDBHelper db = new MenuDBHelper(app);
        db.insertMenu(12, "Best", "shop/best.do");
        // Clearing leaves only Home at position 0, so the next insert lands at position 1, right
        // after the last row.
        db.clearMenu();
        db.insertMenu(30, "Brands", "shop/brand.do");
        assertEquals(Arrays.asList("0:Home", "1:Brands"), names(db.getMenuList()));
        assertEquals(Utils.urlFormat(app, "shop/dm/main.do"), db.getMenuList().get(0).getDispUrl());
    }

    @Test
    public void isEmptyTreatsNullBlankAndTheWordNullAsEmpty() {
        assertTrue(Utils.isEmpty(null));
        assertTrue(Utils.isEmpty(""));
        // The word null counts as empty in any letter case, but a single space and a word that
        // only starts with null do not.
        assertTrue(Utils.isEmpty("NuLL"));
        assertFalse(Utils.isEmpty(" "));
        assertFalse(Utils.isEmpty("nullable"));
    }
}
