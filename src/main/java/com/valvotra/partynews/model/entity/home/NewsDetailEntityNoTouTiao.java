package com.valvotra.partynews.model.entity.home;

import java.io.Serializable;

/**
 * Comment reply of subscription articles. Only the type of an unused field in
 * DYNewsDetailsActivityXin: no reply is parsed into it and no member is read, so it has none.
 */
public class NewsDetailEntityNoTouTiao implements Serializable {
}
