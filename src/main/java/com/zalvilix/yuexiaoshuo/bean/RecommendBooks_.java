/*
 * Describes the RecommendBooks entity to ObjectBox: its name, entity id, id getter, cursor factory
 * and one Property per field. These numbers must agree with MyObjectBox's model, which uses entity
 * id 1 and property ids 1 to 5. RecommendBooksCursor reads the same property ids as its column
 * ids.
 */
package com.zalvilix.yuexiaoshuo.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RecommendBooks". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecommendBooks_ implements EntityInfo<RecommendBooks> {

    public static final String __DB_NAME = "RecommendBooks";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "RecommendBooks";

    public static final Class<RecommendBooks> __ENTITY_CLASS = RecommendBooks.class;

    public static final CursorFactory<RecommendBooks> __CURSOR_FACTORY = new RecommendBooksCursor.Factory();

    @Internal
    static final RecommendBooksIdGetter __ID_GETTER = new RecommendBooksIdGetter();

    /**
     * Declared before the Property fields because they pass __INSTANCE to their constructors and
     * static fields are set in text order. If it were moved below them, each Property would be
     * built with null.
     */
    public final static RecommendBooks_ __INSTANCE = new RecommendBooks_();

    /**
     * The arguments are the entity, the position in __ALL_PROPERTIES, the property id, the type
     * and the name. The true and the repeated name mark this as the id property and give its
     * database name.
     */
    public final static Property<RecommendBooks> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<RecommendBooks> _id = new Property<>(__INSTANCE, 1, 2, String.class, "_id");

    public final static Property<RecommendBooks> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

    public final static Property<RecommendBooks> lastChapter = new Property<>(__INSTANCE, 3, 4, String.class, "lastChapter");

    public final static Property<RecommendBooks> updated = new Property<>(__INSTANCE, 4, 5, String.class, "updated");

    /**
     * The order follows each property's position argument, 0 to 4.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RecommendBooks>[] __ALL_PROPERTIES = new Property[]{
        id,
        _id,
        title,
        lastChapter,
        updated
    };

    public final static Property<RecommendBooks> __ID_PROPERTY = id;

    @Override
    public String getEntityName() { return __ENTITY_NAME; }

    @Override
    public int getEntityId() { return __ENTITY_ID; }

    @Override
    public Class<RecommendBooks> getEntityClass() { return __ENTITY_CLASS; }

    @Override
    public String getDbName() { return __DB_NAME; }

    @Override
    public Property<RecommendBooks>[] getAllProperties() { return __ALL_PROPERTIES; }

    @Override
    public Property<RecommendBooks> getIdProperty() { return __ID_PROPERTY; }

    @Override
    public IdGetter<RecommendBooks> getIdGetter() { return __ID_GETTER; }

    @Override
    public CursorFactory<RecommendBooks> getCursorFactory() { return __CURSOR_FACTORY; }

    @Internal
    static final class RecommendBooksIdGetter implements IdGetter<RecommendBooks> {
        @Override
        public long getId(RecommendBooks object) {
            return object.id;
        }
    }

}
