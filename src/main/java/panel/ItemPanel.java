/*
 * Shows one Item entity in a Swing form and lets the user edit it, its image and the list of
 * component items it is built from. initComponents creates the widgets and binds each one through
 * a BindingGroup to the item and image properties of an EntityContainer. Because of that,
 * setEntity only has to swap the container's item and image and refill the observable component
 * list. The plus and minus buttons add and remove Itemitem rows in three places at once: the
 * table's list, the item's own list and the entity manager. The update button recomputes the
 * item's cost, and the load button stores a file's bytes as the item's image. The base entity
 * manager has to be set before initComponents runs, since initComponents copies it and builds its
 * queries from it.
 */
package panel;

import control.ImageLabel;

import converter.FloatConverter;
import converter.ItemTypeConverter;

import editor.DoubleEditor;
import editor.ShortEditor;

import entity.Customeritem;
import entity.Image;
import entity.Item;
import entity.Itemitem;
import entity.Receiving;
import entity.Unitofmeasure;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;
import lookup.ItemDialog;
import lookup.ReceivingDialogForCost;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.DecimalRenderer;

public class ItemPanel extends BasePanel 
{
    /**
     * Binding source for every AutoBinding in initComponents; the ${item...} paths start at its
     * item and ${image.imageIcon} at its image.
     */
    private EntityContainer entityContainer;
    /**
     * Copy of the base entity manager taken in initComponents; setEntity, the queries and most
     * button handlers use it.
     */
    private EntityManager entityManager;
    /**
     * Its condition 0 = 1 matches no row, so it only serves to give itemitemList an empty starting
     * list.
     */
    private Query itemitemQuery;
    /**
     * Observable list behind itemitemTable; it is separate from the item's own getItemitemList, so
     * setEntity copies into it and the plus and minus handlers change both.
     */
    private List<Itemitem> itemitemList;
    private Query customeritemQuery;
    private List<Customeritem> customeritemList;
    private JTextField barcodeField;
    private BaseLookup buyUnitField;
    private JFormattedTextField costField;
    private ImageLabel imageLabel;
    private JTextField itemCodeField;
    private JTextField itemDescField;
    private BaseLookup itemGroupCodeField;
    private JTextField itemSpecsField;
    private JTable itemitemTable;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JButton loadImageButton;
    private JButton minusButton;
    private JButton plusButton;
    private JFormattedTextField percentField;
    private JFormattedTextField profitField;
    private JFormattedTextField sellingPriceField;
    private JComboBox statusField;
    private JComboBox typeField;
    private JButton updateButton;
    private JCheckBox vatableField;
    /**
     * Collects every binding made in initComponents so they are all activated together by the
     * final bind call.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the panel without assigning a base entity manager first, so initComponents works with
     * whatever getBaseEntityManager returns at that point.
     */
    public ItemPanel() {
        initComponents();
    }

    public ItemPanel(EntityManager _entityManager) {

        // Must come before initComponents, which copies the base entity manager into the
        // entityManager field and creates its queries from it.
        this.setBaseEntityManager(_entityManager);
        initComponents();
        
        // The item group lookup is the only component registered with addBaseEditableOnAdd; every
        // other field and button below goes through addBaseEditableAlways, and itemCodeField is
        // registered by neither.
        this.addBaseEditableOnAdd(itemGroupCodeField);
        this.addBaseEditableAlways(itemSpecsField);
        this.addBaseEditableAlways(itemDescField);
        this.addBaseEditableAlways(barcodeField);
        this.addBaseEditableAlways(buyUnitField);
        this.addBaseEditableAlways(costField);
        this.addBaseEditableAlways(sellingPriceField);
        this.addBaseEditableAlways(vatableField);
        this.addBaseEditableAlways(percentField);
        this.addBaseEditableAlways(typeField);
        this.addBaseEditableAlways(statusField);
        this.addBaseEditableAlways(plusButton);
        this.addBaseEditableAlways(minusButton);
        this.addBaseEditableAlways(itemitemTable);
        this.addBaseEditableAlways(loadImageButton);
        this.addBaseEditableAlways(updateButton);
    }

    /**
     * Returns the item currently held by entityContainer, the same one setEntity last stored.
     */
    @Override
    public Object getEntity() {
        return entityContainer.getItem();
    }

    /**
     * Loads a new item into the form; the argument must be an Item or null, since it is cast
     * before anything else runs.
     */
    @Override
    public void setEntity(Object _object) {

        entityContainer.setItem((Item) _object);
        
        // The image is looked up with the item's code as its primary key; a null item or an item
        // without a code leaves no image, so the image label shows no icon.
        if (entityContainer.getItem() != null && entityContainer.getItem().getItemCode() != null)
            entityContainer.setImage(entityManager.find(Image.class, entityContainer.getItem().getItemCode()));
        else
            entityContainer.setImage(null);

        // Both lists are emptied on every call, including a null argument, so rows from the
        // previous item never stay in the table.
        itemitemList.clear();
        customeritemList.clear();
        
        // Only a non-null item refills the table list; addAll copies the item's rows into it, so
        // later changes to itemitemList do not reach the item's list by themselves.
        if (_object != null){
            itemitemList.addAll(entityContainer.getItem().getItemitemList());
        }
    }

    /**
     * Exposes the group lookup so code outside the panel can reach that field directly.
     */
    public BaseLookup getItemGroupCodeField() {
        return itemGroupCodeField;
    }
    
    /**
     * Image row of the current item, as set by setEntity or created by the load button; null when
     * the item has none.
     */
    public Image getImage() {
        return entityContainer.getImage();
    }

    /**
     * Creates the widgets, binds each one to entityContainer and lays them out. The container, the
     * entity manager and the lists must exist before the bindings that use them, and the group is
     * bound only after every binding has been added.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The container has to exist before any binding below names it as its source.
        entityContainer = new EntityContainer();
        // Reads the base entity manager here, so the constructor must already have set it.
        entityManager = getBaseEntityManager();
        // At design time no queries run and the lists fall back to an immutable empty list. At run
        // time the queries return no rows, and the results are wrapped as observable lists the
        // table binding can watch.
        itemitemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT i FROM Itemitem i WHERE 0 = 1");
        itemitemList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(itemitemQuery.getResultList());
        customeritemQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Customeritem c WHERE 0 = 1");
        customeritemList = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(customeritemQuery.getResultList());

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        plusButton = new JButton();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel9 = new JLabel();
        jLabel6 = new JLabel();
        itemDescField = new JTextField();
        loadImageButton = new JButton();
        minusButton = new JButton();
        imageLabel = new ImageLabel();
        itemCodeField = new JTextField();
        jLabel2 = new JLabel();
        statusField = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        itemitemTable = new JTable();
        jLabel7 = new JLabel();
        jLabel5 = new JLabel();
        buyUnitField = new BaseLookup();
        itemSpecsField = new JTextField();
        barcodeField = new JTextField();
        costField = new JFormattedTextField();
        itemGroupCodeField = new BaseLookup();
        sellingPriceField = new JFormattedTextField();
        jLabel4 = new JLabel();
        typeField = new JComboBox<>();
        updateButton = new JButton();
        percentField = new JFormattedTextField();
        vatableField = new JCheckBox();
        profitField = new JFormattedTextField();
        jLabel8 = new JLabel();

        //======== jPanel1 ========
        {
            jPanel1.setName("jPanel1"); // NOI18N

            jLabel1.setText("Code:");
            jLabel1.setName("jLabel1"); // NOI18N

            jLabel3.setText("Description:");
            jLabel3.setName("jLabel3"); // NOI18N

            plusButton.setText("+");
            plusButton.setEnabled(false);
            plusButton.setName("plusButton");
            plusButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    plusButtonActionPerformed(evt);
                }
            });

            jLabel11.setText("Usage:");
            jLabel11.setName("jLabel11"); // NOI18N

            jLabel12.setText("Cost:");
            jLabel12.setName("jLabel12"); // NOI18N

            jLabel9.setText("Barcode:");
            jLabel9.setName("jLabel9"); // NOI18N

            jLabel6.setText("Status:");
            jLabel6.setName("jLabel6"); // NOI18N

            itemDescField.setEnabled(false);
            itemDescField.setName("itemDescField");
            // READ_WRITE writes edits in the field back to item.itemDesc and shows changes to that
            // property. The null and unreadable values make the field blank when the description
            // is null or there is no item to read it from.
            Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.itemDesc}"), itemDescField, BeanProperty.create("text"), "itemDescFieldText");
            binding.setSourceNullValue("");
            binding.setSourceUnreadableValue("");
            bindingGroup.addBinding(binding);

            loadImageButton.setText("Load Image");
            loadImageButton.setName("loadImageButton");
            loadImageButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    loadImageButtonActionPerformed(evt);
                }
            });

            minusButton.setText("-");
            minusButton.setEnabled(false);
            minusButton.setName("minusButton");
            minusButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    minusButtonActionPerformed(evt);
                }
            });

            imageLabel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
            imageLabel.setText("imageLabel1");
            imageLabel.setName("imageLabel");
            // The label shows image.imageIcon; with no image set the path is unreadable and the
            // label's icon is set to null.
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${image.imageIcon}"), imageLabel, BeanProperty.create("icon"), "imageLabelIcon");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            bindingGroup.addBinding(binding);

            itemCodeField.setEnabled(false);
            itemCodeField.setName("itemCodeField");
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.itemCode}"), itemCodeField, BeanProperty.create("text"), "itemCodeFieldText");
            binding.setSourceNullValue("");
            binding.setSourceUnreadableValue("");
            bindingGroup.addBinding(binding);

            jLabel2.setText("Group:");
            jLabel2.setName("jLabel2"); // NOI18N

            // statusConverter is not declared in this class, so it is inherited. It supplies both
            // the combo box entries and the conversion between the item's status value and the
            // selected entry.
            statusField.setModel(statusConverter.getModel());
            statusField.setEnabled(false);
            statusField.setName("statusField");
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.status}"), statusField, BeanProperty.create("selectedItem"), "statusFieldSelectedItem");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            binding.setConverter(statusConverter);
            bindingGroup.addBinding(binding);

            jScrollPane1.setName("jScrollPane1"); // NOI18N

            itemitemTable.setName("itemitemTable");
            // Each element of itemitemList becomes a row. The eight columns added below are
            // indexed 0 to 7 in the order they are added, which the width, editor and renderer
            // settings further down rely on.
            JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, itemitemList, itemitemTable, "itemitemTableElements");
            // Seq, the row unit and Quantity are the only columns left editable; name, size, buy
            // unit, cost and total are marked read only.
            JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${seq}"));
            columnBinding.setColumnName("Seq");
            columnBinding.setColumnClass(Short.class);
            columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${item2.itemDesc}"));
            columnBinding.setColumnName("Item Name");
            columnBinding.setColumnClass(String.class);
            columnBinding.setEditable(false);
            columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${item2.itemSpecs}"));
            columnBinding.setColumnName("Size");
            columnBinding.setColumnClass(String.class);
            columnBinding.setEditable(false);
            // Column 3 edits the row's own unit, while column 5 shows the buy unit description of
            // the component item, so two columns share the title Unit.
            columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${itemItemUnit}"));
            columnBinding.setColumnName("Unit");
            columnBinding.setColumnClass(Unitofmeasure.class);
            columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${quantity}"));
            columnBinding.setColumnName("Quantity");
            columnBinding.setColumnClass(Double.class);
            columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${item2.buyUnit.unitOfMeasureDesc}"));
            columnBinding.setColumnName("Unit");
            columnBinding.setColumnClass(String.class);
            columnBinding.setEditable(false);
            columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${item2.cost}"));
            columnBinding.setColumnName("Cost");
            columnBinding.setColumnClass(Double.class);
            columnBinding.setEditable(false);
            columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${totalCost}"));
            columnBinding.setColumnName("Total");
            columnBinding.setColumnClass(Double.class);
            columnBinding.setEditable(false);
            jTableBinding.setSourceNullValue(null);
            jTableBinding.setSourceUnreadableValue(null);
            bindingGroup.addBinding(jTableBinding);
            // Bound right away rather than waiting for bindingGroup.bind, because the column model
            // gets its columns from the binding's table model and the code just below reads them.
            jTableBinding.bind();
            jScrollPane1.setViewportView(itemitemTable);
            // The guard skips the sizing when no columns exist; otherwise the getColumn calls for
            // indexes 0 to 7 would throw.
            if (itemitemTable.getColumnModel().getColumnCount() > 0) {
                itemitemTable.getColumnModel().getColumn(0).setPreferredWidth(50);
                // Seq is edited as a Short, matching the column class and the short value that
                // setSeq stores in the plus handler.
                itemitemTable.getColumnModel().getColumn(0).setCellEditor(new ShortEditor("#"));
                itemitemTable.getColumnModel().getColumn(1).setPreferredWidth(50);
                itemitemTable.getColumnModel().getColumn(2).setPreferredWidth(200);
                itemitemTable.getColumnModel().getColumn(4).setPreferredWidth(50);
                // Column 4 is Quantity, given a Double editor with the same grouping and
                // two-decimal pattern as the cost fields.
                itemitemTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
                itemitemTable.getColumnModel().getColumn(5).setPreferredWidth(50);
                // Columns 6 and 7, component cost and row total, get a DecimalRenderer and need no
                // editor because both are read only.
                itemitemTable.getColumnModel().getColumn(6).setCellRenderer(new DecimalRenderer());
                itemitemTable.getColumnModel().getColumn(7).setCellRenderer(new DecimalRenderer());
            }

            jLabel7.setText("Buy Unit:");
            jLabel7.setName("jLabel7"); // NOI18N

            jLabel5.setText("Price:");
            jLabel5.setName("jLabel5"); // NOI18N

            buyUnitField.setEnabled(false);
            buyUnitField.setLookupType(BaseLookup.LookupType.Unitofmeasure);
            buyUnitField.setName("buyUnitField");
            // The lookup's entity property, not its text, is bound to item.buyUnit, so the item
            // holds the unit object itself.
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.buyUnit}"), buyUnitField, BeanProperty.create("entity"), "buyUnitFieldEntity");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            bindingGroup.addBinding(binding);

            itemSpecsField.setEnabled(false);
            itemSpecsField.setName("itemSpecsField");
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.itemSpecs}"), itemSpecsField, BeanProperty.create("text"), "itemSpecsFieldText");
            binding.setSourceNullValue("");
            binding.setSourceUnreadableValue("");
            bindingGroup.addBinding(binding);

            barcodeField.setEnabled(false);
            barcodeField.setName("barcodeField");
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.barcode}"), barcodeField, BeanProperty.create("text"), "barcodeFieldText");
            binding.setSourceNullValue("");
            binding.setSourceUnreadableValue("");
            bindingGroup.addBinding(binding);

            // The pattern groups thousands and always shows two decimals: 1234.5 displays as
            // 1,234.50 and 0.5 as 0.50.
            costField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
            costField.setEnabled(false);
            costField.setName("costField");
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.cost}"), costField, BeanProperty.create("value"), "costFieldValue");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            // doubleConverter, like statusConverter, is inherited rather than declared here; it
            // converts between the item's cost and the formatted field's value.
            binding.setConverter(doubleConverter);
            bindingGroup.addBinding(binding);

            itemGroupCodeField.setEnabled(false);
            itemGroupCodeField.setLookupType(BaseLookup.LookupType.Itemgroup);
            itemGroupCodeField.setName("itemGroupCodeField");
            // As with the buy unit, the group lookup's entity is bound directly to
            // item.itemGroupCode.
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.itemGroupCode}"), itemGroupCodeField, BeanProperty.create("entity"), "itemGroupCodeFieldEntity");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            bindingGroup.addBinding(binding);

            sellingPriceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
            sellingPriceField.setEnabled(false);
            sellingPriceField.setName("sellingPriceField");
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.sellingPrice}"), sellingPriceField, BeanProperty.create("value"), "sellingPriceFieldValue");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            binding.setConverter(doubleConverter);
            bindingGroup.addBinding(binding);

            jLabel4.setText("Specs:");
            jLabel4.setName("jLabel4"); // NOI18N

            // Two separate ItemTypeConverter instances are used: one supplies the combo box
            // entries, the other converts the item's type to and from the selected entry.
            typeField.setModel(new ItemTypeConverter().getModel());
            typeField.setEnabled(false);
            typeField.setName("typeField");
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.type}"), typeField, BeanProperty.create("selectedItem"), "typeFieldSelectedItem");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            binding.setConverter(new ItemTypeConverter());
            bindingGroup.addBinding(binding);

            updateButton.setText("Update");
            updateButton.setName("updateButton");
            updateButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    updateButtonActionPerformed(evt);
                }
            });

            // The percent pattern multiplies by 100 for display, so a stored conversion of 0.25
            // shows as 25% and 1.5 as 150%; typing 25% parses back to 0.25.
            percentField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0%"))));
            percentField.setEnabled(false);
            percentField.setName("percentField");
            // The conversion value passes through a FloatConverter between the field and the item.
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.conversion}"), percentField, BeanProperty.create("value"), "percentFieldValue");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            binding.setConverter(new FloatConverter());
            bindingGroup.addBinding(binding);

            vatableField.setText("Vatable");
            vatableField.setEnabled(false);
            vatableField.setName("vatableField");
            // A null or unreadable vat value shows as an unchecked box rather than handing null to
            // the checkbox's boolean selected property.
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.vat}"), vatableField, BeanProperty.create("selected"), "vatableFieldSelected");
            binding.setSourceNullValue(false);
            binding.setSourceUnreadableValue(false);
            bindingGroup.addBinding(binding);

            profitField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
            profitField.setEnabled(false);
            profitField.setName("profitField");
            // Unlike cost and selling price, profit is bound without a converter, so the field's
            // value reaches item.profit as the formatter produces it.
            binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, entityContainer, ELProperty.create("${item.profit}"), profitField, BeanProperty.create("value"), "profitFieldValue");
            binding.setSourceNullValue(null);
            binding.setSourceUnreadableValue(null);
            bindingGroup.addBinding(binding);

            jLabel8.setText("Profit:");
            jLabel8.setName("jLabel8"); // NOI18N

            // Lays out three groups side by side. The first has labels with the code, description,
            // specs, barcode and usage fields. The second has labels with group, buy unit, cost,
            // price, profit and status, plus the update button, percent field and vatable box. The
            // third holds the image with its load button, and the plus and minus buttons sit
            // beside the table underneath.
            GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
            jPanel1.setLayout(jPanel1Layout);
            jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(10, 10, 10)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel3)
                                .addComponent(jLabel4)
                                .addComponent(jLabel1)
                                .addComponent(jLabel11)
                                .addComponent(jLabel9))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(itemDescField, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                                .addComponent(itemSpecsField)
                                .addComponent(itemCodeField, GroupLayout.Alignment.TRAILING)
                                .addComponent(barcodeField)
                                .addComponent(typeField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGap(49, 49, 49)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel2)
                                .addComponent(jLabel12)
                                .addComponent(jLabel5)
                                .addComponent(jLabel7)
                                .addComponent(jLabel6)
                                .addComponent(jLabel8))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(itemGroupCodeField, GroupLayout.DEFAULT_SIZE, 162, Short.MAX_VALUE)
                                .addComponent(buyUnitField, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addComponent(statusField, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(profitField)
                                        .addComponent(sellingPriceField, GroupLayout.Alignment.LEADING)
                                        .addComponent(costField, GroupLayout.Alignment.LEADING))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addComponent(updateButton, GroupLayout.PREFERRED_SIZE, 66, Short.MAX_VALUE)
                                            .addComponent(percentField))
                                        .addComponent(vatableField, GroupLayout.Alignment.TRAILING))))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(loadImageButton, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(minusButton, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                                .addComponent(plusButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 806, Short.MAX_VALUE)))
                    .addContainerGap())
            );
            jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(18, 18, 18)
                            .addComponent(jLabel1))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(imageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(itemCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(itemGroupCodeField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                                .addComponent(itemDescField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jLabel3)
                                                .addComponent(jLabel7)
                                                .addComponent(buyUnitField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                            .addGap(2, 2, 2)
                                            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                            .addComponent(itemSpecsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(jLabel4))
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                            .addComponent(jLabel12)
                                            .addComponent(costField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addComponent(updateButton)))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(barcodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel9)
                                        .addComponent(jLabel5)
                                        .addComponent(sellingPriceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(percentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                    .addComponent(jLabel11)
                                    .addComponent(typeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(vatableField)
                                        .addComponent(profitField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel8))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel6)
                                        .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(loadImageButton))))))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addGap(31, 31, 31)
                            .addComponent(plusButton)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(minusButton))
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                    .addContainerGap())
            );

            // Gives the description label and field the same height, and likewise the price label,
            // status label and status box, so those rows line up.
            jPanel1Layout.linkSize(SwingConstants.VERTICAL, itemDescField, jLabel3);

            jPanel1Layout.linkSize(SwingConstants.VERTICAL, jLabel5, jLabel6, statusField);
        }

        // The outer layout fills the panel with jPanel1, keeping a container gap on the left, top
        // and bottom but none on the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Activates every binding added above at once, so from here on each field is filled from
        // entityContainer's current state.
        bindingGroup.bind();
    }

    /**
     * Lets the user pick other items and adds each as a component row of the current item. It
     * needs a current item, since it reads that item's code for the filter and links each new row
     * to it.
     */
    private void plusButtonActionPerformed(ActionEvent evt) {

        // quotes are doubled so the item code cannot break out of the string literal
        String filter = " AND item.ItemCode <> '" + String.valueOf(entityContainer.getItem().getItemCode()).replace("'", "''") + "' ";

        // The filter is passed to the dialog so the current item cannot be chosen as its own
        // component; a null item code becomes the text null through String.valueOf.
        ItemDialog dialog = new ItemDialog(null, filter, entityManager);
        dialog.loadData();
        dialog.setVisible(true);
        // The selection is read after setVisible returns. A null primary key means nothing was
        // picked; otherwise every key in getPrimaryKeyList is added.
        if (dialog.getPrimaryKey() != null) {

            for (int i = 0; i < dialog.getPrimaryKeyList().size(); i++) {

                // Each chosen key is loaded as an Item and becomes item2, the component, while the
                // current item becomes item1, the owner of the row.
                Item item = entityManager.find(Item.class, dialog.getPrimaryKeyList().get(i));

                Itemitem itemitem = new Itemitem();
                itemitem.setItem1(entityContainer.getItem());
                itemitem.setItem2(item);
                // The row is added to the table list before its sequence is set, so seq equals the
                // new list size; with two rows already present, the new row gets seq 3.
                itemitemList.add(itemitem);

                itemitem.setSeq((short) itemitemList.size());

                // The same row also goes into the item's own list and is persisted, keeping the
                // entity, the table and the persistence context in step.
                entityContainer.getItem().getItemitemList().add(itemitem);
                entityManager.persist(itemitem);

                System.out.print(item.getItemGroupCode().getCategoryCode().getCategoryCode());
            }
        }
    }

    /**
     * Deletes the selected component row; with no selection nothing happens.
     */
    private void minusButtonActionPerformed(ActionEvent evt) {

        if (itemitemTable.getSelectedRow() != -1) {

            // The selected row is a view index; convertRowIndexToModel maps it to the list index,
            // which differs once the table is sorted.
            Itemitem itemitem = itemitemList.get(itemitemTable.convertRowIndexToModel(itemitemTable.getSelectedRow()));

            // The row is taken out of the table list, the item's own list and the persistence
            // context. The removal goes through the base entity manager, the one entityManager was
            // also read from.
            itemitemList.remove(itemitem);
            entityContainer.getItem().getItemitemList().remove(itemitem);

            this.getBaseEntityManager().remove(itemitem);
        }
    }

    /**
     * Reads a user-chosen file into the current item's image and creates the image row the first
     * time.
     */
    private void loadImageButtonActionPerformed(ActionEvent evt) {

        // No parent frame is given. getFile returns null when the user cancels, which ends the
        // handler with nothing changed.
        FileDialog fd = new FileDialog((Frame) null, "Load Image", FileDialog.LOAD);
        fd.setVisible(true);
        if (fd.getFile() == null)
            return;
        // The full path is the chosen directory followed by the file name.
        String image_path = fd.getDirectory() + fd.getFile();

        java.nio.file.Path path = java.nio.file.FileSystems.getDefault().getPath(image_path);

        try {

            // The bytes are read first, so a failed read leaves no Image row behind.
            byte[] bytes = java.nio.file.Files.readAllBytes(path);

            // An image is created only when the item has none. It takes the item's code as its
            // key, matching how setEntity looks images up, and is persisted before its bytes are
            // set.
            if (entityContainer.getImage() == null) {
                entityContainer.setImage(new Image());
                entityContainer.getImage().setItemCode(entityContainer.getItem().getItemCode());
                entityManager.persist(entityContainer.getImage());
            }

            // Replaces the stored bytes whether the image was just created or already existed.
            entityContainer.getImage().setImage(bytes);

        } catch (java.io.IOException e) {
            // A failed read shows the exception message and leaves the current image untouched.
            javax.swing.JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Recomputes the current item's cost in one of two ways, chosen by the number of component
     * rows in the table list.
     */
    private void updateButtonActionPerformed(ActionEvent evt) {

        // With zero or one component rows, the cost comes from a receiving record. A bundle with a
        // single component therefore takes this branch, and the sum below runs only for two or
        // more rows.
        if (itemitemList.isEmpty() || itemitemList.size() == 1) {

            ReceivingDialogForCost dialog = new ReceivingDialogForCost(null, entityContainer.getItem().getItemCode(), entityManager);
            dialog.loadData();
            dialog.setVisible(true);

            // A null primary key means no receiving was chosen, and the cost stays as it was.
            if (dialog.getPrimaryKey() != null) {

                Receiving receiving = entityManager.find(Receiving.class, dialog.getPrimaryKey());

                // When the dialog returns no value, the receiving's price becomes the cost;
                // otherwise the returned value, which must be a Double, is used instead.
                if (dialog.getValue() == null)
                    entityContainer.getItem().setCost(receiving.getPrice());
                else
                    entityContainer.getItem().setCost((Double) dialog.getValue());
            }

        } else {    //bundle item

            // The bundle total starts at zero, so rows without a component cost leave it
            // unchanged.
            double cost = 0;

            for (Itemitem itemitem : itemitemList) {

                // Components whose cost is null are skipped, so a bundle of three rows where one
                // component has no cost is totalled over the other two only. For the rest, the
                // cost goes through Itemitem.round2, is multiplied by the row quantity, and the
                // product goes through round2 again before it is added.
                if (itemitem.getItem2().getCost() != null)
                    cost += Itemitem.round2(itemitem.getQuantity() * Itemitem.round2(itemitem.getItem2().getCost()));
            }

            // The total replaces the item's cost even when it is zero, as happens when no
            // component has a cost.
            entityContainer.getItem().setCost(cost);
        }
    }
}
