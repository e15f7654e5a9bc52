package com.ixrifen.api.models;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

/**
 * Stored through Sugar ORM in the ReadArticle table; articleId is its article_id column.
 */
@Table(name="ReadArticle")
public class ReadArticle extends SugarRecord{

    protected String articleId;

    public ReadArticle(){

    }
    public ReadArticle(String articleId){
        this.articleId = articleId;

    }
}
