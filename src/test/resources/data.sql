-- Test data: two sites, bundles (B1 holds 12 of I1; P1 and P2 are costed from their lines), receivings, withdrawals and transfers of I1 at S1.
TRUNCATE category; TRUNCATE itemgroup; TRUNCATE unitofmeasure; TRUNCATE site; TRUNCATE supplier; TRUNCATE customer;
TRUNCATE item; TRUNCATE itemitem; TRUNCATE receivingsummary; TRUNCATE receiving; TRUNCATE withdrawalsummary;
TRUNCATE withdrawal; TRUNCATE transfersummary; TRUNCATE transfer; TRUNCATE image;
INSERT INTO site VALUES ('S1', 'Main Store'), ('S2', 'Warehouse');
INSERT INTO category VALUES ('C1', 'Grocery'), ('Kitchen', 'Kitchen Tools');
INSERT INTO itemgroup VALUES ('G1', 'Drinks', 'C1'), ('G2', 'Kid''s Snacks', 'C1'), ('G3', 'Pans', 'Kitchen');
INSERT INTO unitofmeasure VALUES ('PC', 'Piece'), ('BOX', 'Box');
INSERT INTO supplier VALUES ('SUP1', 'Acme Supply');
INSERT INTO customer VALUES ('CUS1', 'Corner Store');
INSERT INTO item (ItemCode, ItemGroupCode, ItemDesc, ItemSpecs, Barcode, BuyUnit, Cost, SellingPrice, Conversion, Vat, Type, Status) VALUES
 ('I1', 'G1', 'Cola', '1L', '111', 'PC', 1.5, 2, 0.25, 1, 'S', 'A'),
 ('I2', 'G2', 'Chips', 'Small', '222', 'PC', 4.2, 5, 0.1, 0, 'S', 'A'),
 ('I3', 'G3', 'Pan', '10in', '333', 'PC', 100, 150, 0, 0, 'U', 'A'),
 ('I4', 'G1', 'Old Soda', '1L', '444', 'PC', 1, 1, 0, 0, 'S', 'I'),
 ('B1', 'G1', 'Cola Box', '12x1L', '555', 'BOX', 18, 24, 0, 1, 'S', 'A'),
 ('P1', 'G2', 'Party Pack', 'Mixed', '666', 'PC', NULL, 9, 0, 1, 'S', 'A'),
 ('P2', 'G2', 'Big Pack', 'Mixed', '777', 'PC', NULL, 12, 0, 1, 'S', 'A');
INSERT INTO itemitem (Item1, Item2, Seq, Quantity, ItemItemUnit) VALUES
 ('B1', 'I1', 1, 12, 'PC'), ('P1', 'I1', 1, 2, 'PC'), ('P1', 'I2', 2, 0.5, 'PC'), ('P2', 'I1', 1, 2, 'PC'), ('P2', 'P1', 2, 1, 'PC');
INSERT INTO receivingsummary VALUES
 ('R1', 'SUP1', 'OR-1', '2026-12-01 09:00', 'PO', 'A', 'clerk'),
 ('R2', 'SUP1', 'ADJ-1', '2026-12-02 09:00', 'ADJ', 'A', 'clerk'),
 ('R3', 'SUP1', 'OR-3', '2026-12-03 09:00', 'PO', 'A', 'clerk');
INSERT INTO receiving VALUES
 (1, 'R1', 'I1', 'S1', 100, 1.4), (2, 'R1', 'I2', 'S1', 50, 4), (3, 'R1', 'I3', 'S1', 3, 90),
 (4, 'R2', 'I1', 'S1', 5, 1.4), (5, 'R3', 'B1', 'S1', 2, 18);
INSERT INTO withdrawalsummary VALUES
 ('DR-001', 'CUS1', 'S1', 'SI-1', '2026-12-05 09:00', '2026-12-05 09:00', 'SALE', 'A', 'clerk'),
 ('W-ADJ', 'CUS1', 'S1', 'ADJ-2', '2026-12-06 09:00', '2026-12-06 09:00', 'ADJ', 'A', 'clerk'),
 ('W-C', 'CUS1', 'S1', 'SI-2', '2026-12-06 10:00', '2026-12-06 10:00', 'SALE', 'C', 'clerk');
INSERT INTO withdrawal VALUES (1, 'DR-001', 'I1', 10, 2), (2, 'W-ADJ', 'I1', 1, 0), (3, 'W-C', 'I1', 7, 2);
INSERT INTO transfersummary VALUES
 ('T1', '2026-12-07 09:00', 'S1', 'S2', 'to warehouse', 'A', 'clerk'),
 ('T2', '2026-12-08 09:00', 'S2', 'S1', 'back', 'A', 'clerk');
INSERT INTO transfer VALUES (1, 'T1', 'I1', 20, 1.5), (2, 'T2', 'I1', 4, 1.5);
INSERT INTO image VALUES ('I2', X'89504e470d0a1a0a0000000d49484452000000040000000308020000003b9639910000001049444154789c63f8cfc000470c383900f5310bf5357bfb820000000049454e44ae426082');
