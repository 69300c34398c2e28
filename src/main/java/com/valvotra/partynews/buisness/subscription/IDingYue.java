/*
 * Callback that receives a tapped DYNewsEntity together with its list position.
 */
package com.valvotra.partynews.buisness.subscription;

import com.valvotra.partynews.model.entity.DYNewsEntity;

public interface IDingYue {
	void cilckDingYue(DYNewsEntity entity, int position);
}
