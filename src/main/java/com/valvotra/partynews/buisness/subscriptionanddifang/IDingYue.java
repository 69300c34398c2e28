/*
 * Callbacks for the subscribe and follow actions, each receiving the clicked entity and its list
 * position.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import com.valvotra.partynews.model.entity.DYNewsEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;

public interface IDingYue {

    void cilckDingYue(DYNewsEntity newsData,int position);
    
    void cilckGuanZhu(GuanZhuContentEntity contentEntity,int position);

}
