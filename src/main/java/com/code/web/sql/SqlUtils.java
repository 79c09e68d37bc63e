/*
 * Prints a result set as a text table. printResult reads a header row of lower-cased column names
 * and every data row into memory. It then sizes each column by its widest cell, measured with
 * getByteLength and capped at 20, and prints each row as '> ' followed by '|'-separated,
 * space-padded cells.
 */
package com.code.web.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class SqlUtils {

    public static void printResult(ResultSet rs) {
        List<List<Object>> table = new LinkedList<List<Object>>();
        List<String> formatStr = new LinkedList<String>();
        List<Integer> formatLength = new LinkedList<Integer>();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int columnCount = rsmd.getColumnCount();
            List<Object> titles = new LinkedList<Object>();
            for (int i = 1; i <= columnCount; i++) {
                // The lower-cased names are also used to read values; JDBC matches column labels
                // without regard to case and, for duplicate names, reads the first match.
                String columnName = rsmd.getColumnName(i).toLowerCase();
                titles.add(columnName);
            }
            table.add(titles);
            while (rs.next()) {
                List<Object> row = new LinkedList<Object>();
                for (Object title : titles) {
                    row.add(rs.getObject(title.toString()));
                }
                table.add(row);
            }
            //处理表格宽度
            for (int columnNumber = 0; columnNumber < table.get(0).size(); columnNumber++) {
                int maxLength = 0;
                for (List<Object> row : table) {
                    String objectValue = row.get(columnNumber) != null ? row.get(columnNumber).toString() : "";
                    int length = getByteLength(objectValue);
                    if (length > 20) {
                        length = 20; //长度大于20时按20计
                    }
                    maxLength = length > maxLength ? length : maxLength;
                }
                formatLength.add(maxLength);
                formatStr.add("|%1$-" + maxLength + "s");
            }

            for (List<Object> row : table) {
                int i = 0;
                System.out.print("> ");
                for (Object value : row) {
                    String strValue = value == null ? "null" : value.toString();
                    int realLength = getByteLength(strValue);
                    // Long values are cut to 20 characters, but realLength keeps the full width,
                    // so the padding loop below adds nothing for them.
                    if (realLength > 20) {
                        value = strValue.substring(0, Math.min(20, strValue.length()));
                    }
                    for (int k = 0; k < formatLength.get(i) - realLength; k++) {
                        value = String.valueOf(value)+" ";
                    }
                    System.out.print("|"+value);
                    i++;
                }
                System.out.println();
            }
            System.out.println();
        } catch (SQLException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Counts each char from U+0391 to U+FFE5, a range that includes CJK and full-width forms, as
     * 2, and every other char as 1; for example, "ab中" gives 4.
     */
    public static int getByteLength(String value) {
        int valueLength = 0;  //实际长度
        String chinese = "[\u0391-\uFFE5]";  //中文正则
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1); //获取字符
            if (temp.matches(chinese)) {
                valueLength += 2;  //中文占2个字节
            } else {
                valueLength += 1;  //英文占1个字节
            }
        }
        return valueLength;
    }

}
