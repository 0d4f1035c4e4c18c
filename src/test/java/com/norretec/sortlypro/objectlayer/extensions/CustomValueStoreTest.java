/*
 * Tests storage of node custom attributes, their dropdown options, their values and attachments,
 * and the alerts linked to nodes and to values. The static helpers attribute and value build rows
 * the same way other tests in the package do, and FetchedBackTest and CloneMoveTest call them. The
 * first test writes one attribute of each kind together with matching values, changes one value,
 * and reads everything back by node. The second test creates an alert on a node and one on a
 * value, then updates and removes them. All work runs through OffMain.call.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norretec.sortlypro.objectlayer.journal.CavAttachmentKt;
import com.norretec.sortlypro.objectlayer.journal.CustomAttributeValueKt;
import com.norretec.sortlypro.objectlayer.journal.FileTypesKt;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Alert;
import com.norretec.sortlypro.objectlayer.model.Attachment;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValue;
import com.norretec.sortlypro.objectlayer.model.CustomAttributeValueAttachment;
import com.norretec.sortlypro.objectlayer.model.CustomField2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.model.Record;
import com.norretec.sortlypro.testing.AppTestRule;
import com.norretec.sortlypro.testing.OffMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomValueStoreTest {
    @Rule public AppTestRule app = new AppTestRule();

    /** A node attribute as the custom attribute sync stores it (name in defaultValue, kind in label). */
    public static CustomField2 attribute(String name, String kind, int position) {
        CustomField2 attribute = new CustomField2();
        // The name slot holds Node's type name, which marks this as an attribute for nodes.
        attribute.setName(Node.getTypeName());
        attribute.setDefaultValue(name);
        attribute.setLabel(kind);
        attribute.setPosition(position);
        // insertCustomAttribute returns the new row id, which is kept as the local id so that
        // value() and dropdown options can refer to the attribute.
        attribute.setLocalId(CustomAttributeDaoKt.insertCustomAttribute(attribute));
        return attribute;
    }

    /**
     * Builds an unsaved value for one attribute on one node: version gets the attribute's local id
     * and sequence gets the node's local id. Callers must insert it themselves, and both arguments
     * must already be stored so that their local ids are set.
     */
    public static CustomAttributeValue value(CustomField2 attribute, Node node) {
        CustomAttributeValue value = new CustomAttributeValue();
        value.setVersion(attribute.getLocalId());
        value.setSequence(node.getLocalId());
        return value;
    }

    @Test
    public void attributesOptionsValuesAndAttachmentsAreStoredAndRead() {
        OffMain.call(() -> {
            CustomField2 serial = attribute("Serial", "string", 1);
            CustomField2 colour = attribute("Colour", "dropdown", 2);
            CustomField2 manual = attribute("Manual", "attachment", 3);
            Record red = new Record();
            red.setCode("Red");
            // Each option's size is set to the colour attribute's local id. That is how
            // getDropdownOptions(colour) finds exactly these two.
            red.setSize(colour.getLocalId());
            CaDropdownDaoKt.create(red);
            Record blue = new Record();
            blue.setCode("Blue");
            blue.setSize(colour.getLocalId());
            CaDropdownDaoKt.create(blue);
            // Three attributes were created, one each of string, dropdown and attachment, and all
            // three are for nodes.
            assertEquals(3, CustomAttributeDaoKt.getCustomAttributesForNode(CustomField2.Companion).size());
            assertEquals(2, CustomAttributeDaoKt.getDropdownOptions(colour).size());

            Node drill = NodeStoreTest.item("Drill", 1, 1, null);
            CustomAttributeValue sn = value(serial, drill);
            CustomAttributeValueKt.set(sn, "SN-1");
            CustomAttributeValueDaoKt.insertCustomAttributeValue(sn);
            CustomAttributeValue choice = value(colour, drill);
            choice.setUpdatedAt(blue.getLocalId());
            CustomAttributeValueDaoKt.insertCustomAttributeValue(choice);
            CustomAttributeValue file = value(manual, drill);
            CustomAttributeValueDaoKt.insertCustomAttributeValue(file);
            Attachment pdf = new Attachment();
            pdf.setFileName("manual.pdf");
            FileTypesKt.createAttachment(pdf);
            CavAttachmentKt.createCavAttachment(CustomAttributeValueAttachment.Companion, file, pdf);

            // The change from SN-1 to SN-2 is saved through the update path. Reading SN-2 back
            // shows the update reached the stored row and was not only set on the object.
            CustomAttributeValueKt.set(sn, "SN-2");
            CustomAttributeValueDaoKt.updateCustomAttributeValue(sn, true, true);

            List<CustomAttributeValue> values = CustomAttributeValueDaoKt.getCustomAttributeValuesByNodeId(CustomAttributeValue.Companion, drill.getLocalId());
            assertEquals(3, values.size());
            // The order of the returned values is not checked, so each one is matched by its
            // attribute's local id.
            for (CustomAttributeValue stored : values) {
                CustomField2 attribute = CustomAttributeValueKt.getCustomAttribute(stored);
                if (attribute.getLocalId() == serial.getLocalId()) {
                    // For a string value, the text is read back through getAttachmentName.
                    assertEquals("SN-2", stored.getAttachmentName());
                } else if (attribute.getLocalId() == colour.getLocalId()) {
                    assertEquals("Blue", CustomAttributeValueDaoKt.getDropdownOption(stored).getCode());
                } else {
                    assertEquals("manual.pdf", CavAttachmentKt.getAttachment(CustomAttributeValueKt.getAttachment(stored)).getFileName());
                }
            }
            return null;
        });
    }

    @Test
    public void alertsOfNodesAndValuesAreStoredUpdatedAndDeleted() {
        OffMain.call(() -> {
            Node drill = NodeStoreTest.item("Drill", 1, 5, null);
            // The datetime attribute gives the value an alert to hang on. The value is inserted
            // before the reminder reads due.getAttributeId().
            CustomAttributeValue due = value(attribute("Service", "datetime", 1), drill);
            CustomAttributeValueDaoKt.insertCustomAttributeValue(due);
            Alert low = new Alert();
            // The low-stock alert is tied to the node through groupId, with a threshold of 2.
            low.setGroupId(drill.getLocalId());
            low.setThresholdValue(2L);
            NodeDaoKt.create(low);
            Alert reminder = new Alert();
            // The reminder alert is tied to the value through parentId, and getAlert(due) finds it
            // by that id.
            reminder.setParentId(due.getAttributeId());
            NodeDaoKt.create(reminder);
            assertEquals(reminder.getLocalId(), CustomAttributeValueKt.getAlert(due).getLocalId());

            Alert stored = NodeHelpersKt.getAlert(drill);
            assertEquals(low.getLocalId(), stored.getLocalId());
            // The threshold changes from 2 to 4, and reading the node's alert again returns 4.
            stored.setThresholdValue(4L);
            NodeDaoKt.update(stored, true);
            assertEquals(Long.valueOf(4), NodeHelpersKt.getAlert(drill).getThresholdValue());

            // Once deleted, the node's alert is gone and getAlert(drill) returns null.
            NodeDaoKt.deleteObjectWithoutSync(stored, true, true);
            assertNull(NodeHelpersKt.getAlert(drill));
            // The test expects this update, with its last flag false, to leave the value without
            // an alert.
            CustomAttributeValueDaoKt.updateCustomAttributeValue(due, true, false);
            assertNull(CustomAttributeValueKt.getAlert(due));
            return null;
        });
    }
}
