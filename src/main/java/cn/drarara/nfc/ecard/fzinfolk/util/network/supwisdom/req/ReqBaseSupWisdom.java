/*
 * Builds a table-style request: a function number, parallel column name and description lists, and
 * rows whose values follow column order. toString turns it into JSON with fastjson. Subclasses fix
 * the function number in their constructors.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.network.supwisdom.req;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 超级慧校请求：funcno 为功能号，colname/coldesc 为列名及说明，rowdata 为按列顺序的行数据
 */
public class ReqBaseSupWisdom implements Serializable {

    private static final long serialVersionUID = 1L;

    private String funcno;

    /**
     * None of the add methods updates rowcnt. It stays 0 until setRowcnt is called.
     */
    private int rowcnt;

    /**
     * The three lists start empty rather than null, so the add methods can append straight away.
     */
    private List<String> colname = new ArrayList<>();

    private List<String> coldesc = new ArrayList<>();

    private List<List<String>> rowdata = new ArrayList<>();

    public ReqBaseSupWisdom(String funcno) {
        this.funcno = funcno;
    }

    public String getFuncno() {
        return funcno;
    }

    public int getRowcnt() {
        return rowcnt;
    }

    public void setRowcnt(int rowcnt) {
        this.rowcnt = rowcnt;
    }

    public List<String> getColname() {
        return colname;
    }

    public List<String> getColdesc() {
        return coldesc;
    }

    /**
     * The getters return the live lists, so a caller's changes alter this request.
     */
    public List<List<String>> getRowdata() {
        return rowdata;
    }

    public void addColnameDesc(String name, String desc) {
        // The name and the description are appended together, so index i in colname always matches
        // index i in coldesc.
        colname.add(name);
        coldesc.add(desc);
    }

    public void addRowdatas(List<String> row) {
        // The row is appended as given, with no check that its size matches the column count.
        rowdata.add(row);
    }

    /**
     * 增加一列，值放在第一行
     */
    public void addColnameDescRowdata(String name, String desc, String value) {
        addColnameDesc(name, desc);
        // The first row is created only when none exists yet. Example: on a new request, adding
        // ("a","A","1") and then ("b","B","2") gives colname [a, b] and rowdata [[1, 2]].
        if (rowdata.isEmpty()) {
            rowdata.add(new ArrayList<String>());
        }
        // Always writes into row 0. Rows added later through addRowdatas get no value from this
        // call.
        rowdata.get(0).add(value);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
