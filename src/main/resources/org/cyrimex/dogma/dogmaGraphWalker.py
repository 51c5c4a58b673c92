# The graph walker, run by DogmaGraphHandler in the graph window's interpreter.
# A click on a node shows its hidden neighbours and the edges to them.

def nodeClicked(node):
    for edge in node.getEdges():
        edge.getNode1().show()
        edge.getNode2().show()
        edge.show()
