/*
 * Groups EntryItem objects under a title and a batch number in the order they are added.
 * getSectors returns the live internal list, so changes made through it change the batch, and
 * getCardUid returns the title.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.bean;

import java.util.LinkedList;

public class EntryBatch {

    private String title;
    private String batchNo;
    private LinkedList<EntryItem> entries;

    public EntryBatch(String title, String batchNo) {
        this.title = title;
        this.batchNo = batchNo;
        entries = new LinkedList<>();
    }

    public void addSector(EntryItem item) {
        entries.add(item);
    }

    public LinkedList<EntryItem> getSectors() {
        return entries;
    }

    public String getCardUid() {
        return title;
    }
}
