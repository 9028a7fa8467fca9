package com.zalvilix.yuexiaoshuo.objectbox.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "KSBookIdEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class KSBookIdEntity_ implements EntityInfo<KSBookIdEntity> {

    // Leading underscores to avoid clashes with property names

    
    public static final String __DB_NAME = "KSBookIdEntity";

    
    public static final int __ENTITY_ID = 5;

    
    public static final String __ENTITY_NAME = "KSBookIdEntity";

    
    public static final Class<KSBookIdEntity> __ENTITY_CLASS = KSBookIdEntity.class;

    
    public static final CursorFactory<KSBookIdEntity> __CURSOR_FACTORY = new KSBookIdEntityCursor.Factory();

    
    @Internal
    static final KSBookIdEntityIdGetter __ID_GETTER = new KSBookIdEntityIdGetter();

    
    public final static KSBookIdEntity_ __INSTANCE = new KSBookIdEntity_();

    /**
     * The arguments are (entity info, ordinal, property id, type, name, ...). id is ordinal 0 with property id
     * 1, bookId is 1 and 2, and ksBookId is 2 and 3. The cursor therefore writes bookId to column
     * 2 and ksBookId to column 3. The true flag marks this property as the id.
     */
    public final static Property<KSBookIdEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<KSBookIdEntity> bookId = new Property<>(__INSTANCE, 1, 2, String.class, "bookId");

    public final static Property<KSBookIdEntity> ksBookId = new Property<>(__INSTANCE, 2, 3, String.class, "ksBookId");

    
    /**
     * Array order follows the ordinals 0, 1, 2 given to the properties above.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
        id,
        bookId,
        ksBookId
    };

    
    public final static Property __ID_PROPERTY = id;


    @Override
    
    public String getEntityName() { return __ENTITY_NAME; }

    @Override
    
    public int getEntityId() { return __ENTITY_ID; }

    @Override
    
    public Class<KSBookIdEntity> getEntityClass() { return __ENTITY_CLASS; }

    @Override
    
    public String getDbName() { return __DB_NAME; }

    @Override
    
    public Property[] getAllProperties() { return  __ALL_PROPERTIES; }

    @Override
    
    public Property getIdProperty() { return  __ID_PROPERTY; }

    @Override
    
    public IdGetter<KSBookIdEntity> getIdGetter() { return  __ID_GETTER; }

    @Override
    
    public CursorFactory<KSBookIdEntity> getCursorFactory() { return  __CURSOR_FACTORY; }

    @Internal
    static final class KSBookIdEntityIdGetter implements IdGetter<KSBookIdEntity> {
        @Override
        
        public long getId(KSBookIdEntity object) {
            // Reads the field directly. KSBookIdEntityCursor.getId delegates here.
            return object.id;
        }

    }

}
