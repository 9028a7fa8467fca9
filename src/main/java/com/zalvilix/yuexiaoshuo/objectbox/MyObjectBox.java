/*
 * Builds the ObjectBox store builder: getModel describes both entities as bytes, and builder
 * registers the matching EntityInfo classes. ReaderApplication calls builder once, at start.
 */
package com.zalvilix.yuexiaoshuo.objectbox;

import com.zalvilix.yuexiaoshuo.bean.RecommendBooks_;
import com.zalvilix.yuexiaoshuo.objectbox.entity.KSBookIdEntity_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point for working with your ObjectBox. All boxes are set up for your objects here.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The entity and property ids in the model must agree with those in RecommendBooks_ and
        // KSBookIdEntity_, because the cursors write by property id.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(RecommendBooks_.__INSTANCE);
        builder.entity(KSBookIdEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each id is paired with a uid, which the store matches against the model saved in its
        // database file; changing one makes it a different entity or property. The last entity
        // here is KSBookIdEntity, whose uid appears again below.
        modelBuilder.lastEntityId(5, 5830153279843123968L);
        // Zero because neither entity declares an index or a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        EntityBuilder entityBuilder = modelBuilder.entity("RecommendBooks");
        // lastPropertyId repeats the id and uid of updated, the entity's last property.
        // USE_NO_ARG_CONSTRUCTOR lets the store create objects with the no-argument constructor
        // and then fill their fields.
        entityBuilder.id(1, 1387563071512405504L).lastPropertyId(5, 6921084117409433600L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 3716482930178932736L).flags(PropertyFlags.ID);
        entityBuilder.property("_id", PropertyType.String).id(2, 8412093581926713344L);
        entityBuilder.property("title", PropertyType.String).id(3, 2297116513394917376L);
        entityBuilder.property("lastChapter", PropertyType.String).id(4, 7105918252614098944L);
        entityBuilder.property("updated", PropertyType.String).id(5, 6921084117409433600L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("KSBookIdEntity");
        entityBuilder.id(KSBookIdEntity_.__ENTITY_ID, 5830153279843123968L).lastPropertyId(3, 4480295316287637504L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 1059828351713259520L).flags(PropertyFlags.ID);
        entityBuilder.property("bookId", PropertyType.String).id(2, 8829420131626885120L);
        entityBuilder.property("ksBookId", PropertyType.String).id(3, 4480295316287637504L);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
