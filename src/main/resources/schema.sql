-- Tables of the stock-keeping database, as the program's SQL and entities use them.
CREATE TABLE category (
    CategoryCode VARCHAR(20) PRIMARY KEY,
    CategoryName VARCHAR(100)
);
CREATE TABLE itemgroup (
    ItemGroupCode VARCHAR(20) PRIMARY KEY,
    ItemGroupDesc VARCHAR(100),
    CategoryCode VARCHAR(20)
);
CREATE TABLE unitofmeasure (
    UnitOfMeasureCode VARCHAR(20) PRIMARY KEY,
    UnitOfMeasureDesc VARCHAR(100)
);
CREATE TABLE brand (
    BrandCode VARCHAR(20) PRIMARY KEY,
    BrandName VARCHAR(100)
);
CREATE TABLE site (
    SiteCode VARCHAR(20) PRIMARY KEY,
    SiteName VARCHAR(100)
);
CREATE TABLE supplier (
    SupplierCode VARCHAR(20) PRIMARY KEY,
    SupplierName VARCHAR(100)
);
CREATE TABLE customer (
    CustomerCode VARCHAR(20) PRIMARY KEY,
    CustomerName VARCHAR(100)
);
CREATE TABLE item (
    ItemCode VARCHAR(20) PRIMARY KEY,
    ItemGroupCode VARCHAR(20),
    ItemDesc VARCHAR(100),
    ItemSpecs VARCHAR(100),
    Barcode VARCHAR(50),
    BuyUnit VARCHAR(20),
    Cost DOUBLE,
    SellingPrice DOUBLE,
    Conversion FLOAT,
    Vat TINYINT(1),
    Type VARCHAR(20),
    Status CHAR(1),
    Inventory TINYINT(1) NOT NULL DEFAULT 1
);
CREATE TABLE itemitem (
    ItemItemID INT AUTO_INCREMENT PRIMARY KEY,
    Item1 VARCHAR(20),
    Item2 VARCHAR(20),
    Seq SMALLINT,
    Quantity DOUBLE,
    ItemItemUnit VARCHAR(20)
);
CREATE TABLE receivingsummary (
    ReceivingNo VARCHAR(20) PRIMARY KEY,
    SupplierCode VARCHAR(20),
    ReceiptNo VARCHAR(50),
    ActualReceivedDate DATETIME,
    TypeCode VARCHAR(10),
    Status CHAR(1),
    PreparedBy VARCHAR(50)
);
CREATE TABLE receiving (
    ReceivingID INT AUTO_INCREMENT PRIMARY KEY,
    ReceivingNo VARCHAR(20),
    ItemCode VARCHAR(20),
    SiteCode VARCHAR(20),
    ReceivedQuantity DOUBLE,
    Price DOUBLE
);
CREATE TABLE withdrawalsummary (
    WithdrawalNo VARCHAR(20) PRIMARY KEY,
    CustomerCode VARCHAR(20),
    SiteCode VARCHAR(20),
    StatementNo VARCHAR(50),
    ApprovedDate DATETIME,
    DeliveryDate DATETIME,
    TypeCode VARCHAR(10),
    Status CHAR(1),
    PreparedBy VARCHAR(50)
);
CREATE TABLE withdrawal (
    WithdrawalID INT AUTO_INCREMENT PRIMARY KEY,
    WithdrawalNo VARCHAR(20),
    ItemCode VARCHAR(20),
    ReceivedQuantity DOUBLE,
    Price DOUBLE
);
CREATE TABLE withdrawalreturn (
    ReturnNo VARCHAR(20) PRIMARY KEY,
    Status CHAR(1)
);
CREATE TABLE withdrawalreturndetail (
    ReturnDetailID INT AUTO_INCREMENT PRIMARY KEY,
    ReturnNo VARCHAR(20),
    WithdrawalID INT,
    Quantity DOUBLE
);
CREATE TABLE transfersummary (
    TransferNo VARCHAR(20) PRIMARY KEY,
    TransferDate DATETIME,
    SiteCode1 VARCHAR(20),
    SiteCode2 VARCHAR(20),
    Remarks VARCHAR(200),
    Status CHAR(1),
    PreparedBy VARCHAR(50)
);
CREATE TABLE transfer (
    TransferID INT AUTO_INCREMENT PRIMARY KEY,
    TransferNo VARCHAR(20),
    ItemCode VARCHAR(20),
    Quantity DOUBLE,
    Price DOUBLE
);
CREATE TABLE image (
    ItemCode VARCHAR(20) PRIMARY KEY,
    Image LONGBLOB
);
CREATE TABLE customeritem (
    CustomerItemID INT AUTO_INCREMENT PRIMARY KEY
);
-- One brand row for each item type that converter.ItemTypeConverter offers.
INSERT INTO brand (BrandCode, BrandName) VALUES ('S', 'For Sale'), ('U', 'For Use');
