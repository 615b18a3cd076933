       01 CUST-REC.
          05 CUST-ID      PIC 9(4).
          05 CUST-NAME    PIC X(16).
          05 CUST-CITY    PIC X(12).
