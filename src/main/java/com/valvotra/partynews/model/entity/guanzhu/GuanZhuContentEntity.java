/*
 * Maps one followed account to a row of the headline_number_hasFavor table through the xUtils
 * annotations. Its identity, hash and sort order come from accountId alone, so two entities with
 * different names or ids but the same accountId count as the same entry in sets, maps and sorted
 * lists.
 */
package com.valvotra.partynews.model.entity.guanzhu;

import android.support.annotation.NonNull;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.valvotra.partynews.model.entity.Result;

@Table(name="headline_number_hasFavor")
public class GuanZhuContentEntity extends Result implements Comparable<GuanZhuContentEntity>{
    @Id
    private Long id;
    @Column(column = "name")
    private String name;
    @Column(column = "description")
    private String description;
    @Column(column = "isFavor")
    private boolean isFavor;
    @Column(column = "accountId")
    private long accountId;
    @Column(column = "accountImgPath")
    private String accountImgPath;

    public void setMarkid(Long markid) {
        this.markid = markid;
    }

    public Long getMarkid() {
        return markid;
    }

    @Transient
    private Long markid;

    @Transient
    public int position;

    @Transient
    private Long onlineTime;

    public Long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(Long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountImgPath() {
        return accountImgPath;
    }

    public void setAccountImgPath(String accountImgPath) {
        this.accountImgPath = accountImgPath;
    }

    /**
     * All other fields, including id and isFavor, are ignored here; a null or non-entity argument
     * yields false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean flag=true;
        if (this == obj) return true;
        if (!(obj instanceof GuanZhuContentEntity)) {
            flag=false;
        }else{
            GuanZhuContentEntity entity = (GuanZhuContentEntity) obj;
            if (this.accountId!=entity.accountId)flag=false;
        }
        return flag;
    }

    /**
     * Folds the upper 32 bits of accountId into the lower ones, which keeps it consistent with
     * equals; for example 4294967297 becomes 4294967296 after the XOR, and that casts to 0.
     */
    @Override
    public int hashCode() {
        return (int) (this.accountId^(this.accountId>>>32));
    }

    /**
     * Orders ascending by accountId using comparisons rather than subtraction, so large values
     * cannot overflow. The result is 0 exactly when equals is true.
     */
    @Override
    public int compareTo(@NonNull GuanZhuContentEntity o) {
        return this.accountId < o.accountId ? -1 : (this.accountId == o.accountId ? 0 : 1);
    }
}
