package com.ixrifen.api.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.Date;

/**
 * Stored through Sugar ORM in the ReadArticle table; declares no columns of its own.
 */
@Table(name="ReadArticle")
public class ReadArticle extends SugarRecord{

    public ReadArticle(){
        new Date();

    }
    public ReadArticle(String authorName){
        new Date();

    }
}
