/*
 * Settings panel with a single tab that edits a list of directories used to search for files. The
 * list keeps absolute path strings in a DefaultListModel. Add asks for a new directory. Edit, or a
 * double-click on an entry, replaces the selected entry. Delete removes the selected entry. The
 * list and buttons are public, so other code can fill the list and read back the edited paths.
 */
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

public class JMCADProperties extends javax.swing.JPanel
{

    /** Creates new form JMCADProperties */
    public JMCADProperties()
    {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        bt_path_add = new javax.swing.JButton();
        bt_path_edit = new javax.swing.JButton();
        bt_path_delete = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        l_path = new javax.swing.JList();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        // The three buttons are stacked in rows 0 to 2 of one grid column and stretched to equal
        // width. That column sits at the east side of the tab, with the list filling the center.
        jPanel2.setLayout(new java.awt.GridBagLayout());

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("JMCAD_Internationalize"); // NOI18N
        bt_path_add.setText(bundle.getString("Add")); // NOI18N
        bt_path_add.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                bt_path_addActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(bt_path_add, gridBagConstraints);

        bt_path_edit.setText(bundle.getString("Edit")); // NOI18N
        bt_path_edit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                bt_path_editActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(bt_path_edit, gridBagConstraints);

        bt_path_delete.setText(bundle.getString("Delete")); // NOI18N
        bt_path_delete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                bt_path_deleteActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel2.add(bt_path_delete, gridBagConstraints);

        jPanel1.add(jPanel2, java.awt.BorderLayout.EAST);

        // Must stay a DefaultListModel, because every handler casts getModel() to that class.
        l_path.setModel(new javax.swing.DefaultListModel());
        l_path.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                l_pathMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(l_path);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jTabbedPane1.addTab(bundle.getString("File_search_path"), jPanel1); // NOI18N

        add(jTabbedPane1, java.awt.BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    private void bt_path_addActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_bt_path_addActionPerformed
    {//GEN-HEADEREND:event_bt_path_addActionPerformed
        // The chooser allows directories only and opens in JMCADSystemProperties.user_dir. The
        // chosen path is added at the end of the list.
        final JFileChooser chooser = new JFileChooser(JMCADSystemProperties.user_dir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(this);
        // A cancelled or closed chooser leaves the list as it was.
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File f = chooser.getSelectedFile();
            ((DefaultListModel) l_path.getModel()).addElement(f.getAbsolutePath());
        }
    }//GEN-LAST:event_bt_path_addActionPerformed

    private void bt_path_editActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_bt_path_editActionPerformed
    {//GEN-HEADEREND:event_bt_path_editActionPerformed
        int inx = l_path.getSelectedIndex();
        // Without a selected entry the handler does nothing.
        if(inx==-1) return;

        // The chooser opens at the selected path, and setElementAt replaces that entry in place,
        // so the list order is kept.
        final JFileChooser chooser = new JFileChooser(((DefaultListModel) l_path.getModel()).getElementAt(inx).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File f = chooser.getSelectedFile();
            ((DefaultListModel) l_path.getModel()).setElementAt(f.getAbsolutePath(), inx);
        }
    }//GEN-LAST:event_bt_path_editActionPerformed

    private void bt_path_deleteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_bt_path_deleteActionPerformed
    {//GEN-HEADEREND:event_bt_path_deleteActionPerformed
        int inx = l_path.getSelectedIndex();
        // Without a selected entry nothing is removed.
        if(inx==-1) return;
        ((DefaultListModel) l_path.getModel()).removeElementAt(inx);
    }//GEN-LAST:event_bt_path_deleteActionPerformed

    private void l_pathMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_l_pathMouseClicked
    {//GEN-HEADEREND:event_l_pathMouseClicked
        if(evt.getClickCount()==2)
        {
            // A double-click opens the same edit dialog as the Edit button. The handler never
            // reads its event, so null is passed.
            bt_path_editActionPerformed(null);
        }
    }//GEN-LAST:event_l_pathMouseClicked
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JButton bt_path_add;
    public javax.swing.JButton bt_path_delete;
    public javax.swing.JButton bt_path_edit;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Public so outside code can load the saved directories into the list and read them back.
     */
    public javax.swing.JList l_path;
    // End of variables declaration//GEN-END:variables
}
